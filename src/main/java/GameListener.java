import javax.microedition.lcdui.Graphics;

/**
 * 外部游戏事件回调接口。
 */
public interface GameListener {

    /**
     * 接收游戏内的事件编号。
     *
     * @param eventId 事件编号
     * @param payload 事件附带数据
     */
    void onEvent(int eventId, byte payload);

    /**
     * 将当前游戏内容绘制到指定画布。
     *
     * @param graphics 绘制上下文
     */
    void draw(Graphics graphics);
}
