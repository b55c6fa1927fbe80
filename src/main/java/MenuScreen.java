import javax.microedition.lcdui.Graphics;

/**
 * The screens of state 0: the main menu, the game menu, help and the high-score table.
 */
public class MenuScreen implements CommandListener {
	private static final int VIEW_LIST = 0;
	private static final int VIEW_HELP = 1;
	private static final int VIEW_SCORES = 2;
	private GameScreen game;
	private SelectionMenu menu;
	private TextPager pager;
	/** "主菜单" or "游戏菜单", the list that help and the table return to. */
	private String menuName = "主菜单";
	private int view = VIEW_LIST;
	private String[] scoreLines;

	public MenuScreen(GameScreen game) {
		this.game = game;
		menu = new SelectionMenu(GraphicsUtil.smallFont, GameScreen.screenWidth, GameScreen.screenHeight);
		menu.setListener(this);
		pager = new TextPager();
	}

	public void onMenuAction(String name) {
		menuName = name;
		view = VIEW_LIST;
		openList();
	}

	private void openList() {
		String[] items;
		if (menuName.equals("游戏菜单")) {
			items = new String[] {"继续游戏", "主菜单", "帮助", "退出游戏"};
		} else {
			items = new String[] {"新游戏"};
			if (game.hasSave)
				items = SelectionMenu.append(items, "读取进度");
			items = SelectionMenu.append(items, "排行榜");
			items = SelectionMenu.append(items, "帮助");
			items = SelectionMenu.append(items, "退出游戏");
		}
		menu.open(items, true);
		menu.show();
	}

	public void onSelected(String item, int index) {
		if (item == null)
			return;
		game.playSelect();
		if (item.equals("读取进度")) {
			RecordStorage.load(game);
			game.restartGame();
		} else if (item.equals("排行榜")) {
			int[] scores = new ScoreStore().loadScores();
			scoreLines = new String[] {"T排行榜"};
			for (int i = 0; i < scores.length; i++)
				scoreLines = SelectionMenu.append(scoreLines, "T" + (i + 1) + ".  " + scores[i]);
			view = VIEW_SCORES;
		} else if (item.equals("帮助")) {
			pager.setLines(HelpText.lines);
			view = VIEW_HELP;
		} else {
			// 新游戏, 继续游戏, 主菜单 and 退出游戏 are GameScreen's own commands.
			game.onCommand(item);
		}
	}

	/**
	 * Keys come translated: UP 1, DOWN 6, FIRE 8, digits as their codes, soft keys -6 and -7.
	 */
	public void onKey(int key) {
		if (view == VIEW_LIST) {
			menu.handleKey(key == -6 ? 1000 : key);
		} else if (key == -7) {
			view = VIEW_LIST;
		} else if (view == VIEW_HELP) {
			pager.handleKey(key);
		}
	}

	/**
	 * One turn of the game loop in state 0: repaints and keeps the frame rate. The list is (re)built
	 * here when it is not open: at start-up, once hasSave is known, and after a choice closed it.
	 */
	public void update() {
		if (view == VIEW_LIST && !menu.isVisible())
			openList();
		game.repaint();
		GraphicsUtil.frameLimit(100L);
	}

	public void paint(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
		if (view == VIEW_LIST) {
			menu.paint(g);
			return;
		}
		if (view == VIEW_HELP)
			pager.draw(g);
		else
			GraphicsUtil.drawTextLines(g, scoreLines, 0, scoreLines.length, 60, 0x39D7FF);
		g.setColor(0xFF0000);
		g.drawString("返回", GameScreen.screenWidth - GraphicsUtil.smallFont.stringWidth("返回"),
				GameScreen.screenHeight - GraphicsUtil.smallFont.getHeight(), 0);
	}
}
