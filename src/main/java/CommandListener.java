/**
 * Receives the choice made in a SelectionMenu: the item and its index, or null and -1 on cancel.
 */
public interface CommandListener {
	void onSelected(String item, int index);
}
