/*
 * Runs the game on a full-screen canvas, where the int `state` chooses what `paint` draws, how
 * keys are handled and what `runLoop` advances. The states are 0 main menu, 1 loading, 3 battle, 5
 * stage passed, 8 win image, 9 fail image and 10 life lost; state 2 only draws the battle. In
 * loading, `runStage` builds and resets the managers in ten ordered steps. An active `SmsDialog`
 * and then a visible popup menu take priority over the state, in painting, in key handling and in
 * the loop. Their results come back through `onEvent` and `onSelected`. Stage, lives, score,
 * upgrade levels and scroll are stored through `writeState` and `readState`.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 游戏主界面，管理游戏的整体流程和各个模块的协调
public class GameScreen extends Canvas implements Saveable, CommandListener, GameListener {
    /**
     * The screen is fixed at 240x320.
     */
    public static final int screenWidth = 240;
    public static final int screenHeight = 320;
    public int state = 0;
    /**
     * Starts at 1 in `startGame`, and each confirmed pass screen adds one; confirming the pass
     * screen at stage 7 or above leads to state 8 instead.
     */
    public int stage;
    /**
     * Set to 3 by `startGame`; `loseLife` decrements it, and the life-lost sequence revives the
     * plane only while it stays above zero.
     */
    public int lives;
    public int score;
    public boolean soundOn = true;
    public Random random;
    private MenuScreen mainMenu;
    public PlayerRole playerPlane;
    public BoardRenderer boardRenderer;
    public BulletManager bulletManager;
    public SpriteManager waveManager;
    public EffectManager effectManager;
    public ItemManager itemManager;
    private Font font;
    private int animTick;
    private Image passImage;
    private Image loadImage;
    private Image loadDot;
    /**
     * Cleared at loading step 1, so they hold totals for the current stage only; `coinCount` also
     * grows with every `addScore`.
     */
    public int killCount;
    public int coinCount;
    public int itemCount;
    /**
     * True when a record already exists at `init`, or after a save made through `saveAndNotify`.
     */
    public boolean hasSave;
    private SoundPlayer soundPlayer;
    public SelectionMenu popupMenu;
    /**
     * Set by `restartGame`, so the loading loop saves once more after all ten steps have run, when
     * every manager exists again.
     */
    private boolean pendingRestart;
    /**
     * The loading step in progress, 1 to 10; `drawLoading` draws this many dots, and `runLoop`
     * resets it to 1 after loading.
     */
    private int loadProgress;
    /**
     * Set to 15 by `showToast` and lowered once per paint; while it is positive the # key does not
     * toggle sound.
     */
    private int toastTimer;
    private String toastText;
    private Image clickImage;
    private int blinkTick;
    /**
     * Touch areas for the two soft keys, sized to the text "确定" plus 8 px and sitting in the
     * bottom-left and bottom-right corners.
     */
    private int buttonWidth;
    private int buttonHeight;
    private int leftButtonX;
    private int rightButtonX;
    private int buttonY;
    private int scoreMultiplier;
    /**
     * Cleared when the canvas is hidden; while it is false, `runLoop` keeps spinning without
     * updating or repainting.
     */
    private boolean visible;
    /**
     * Set only by the exit command, and it is the only thing that ends `runLoop`.
     */
    private boolean exitRequested;
    
    /**
     * Score and coins always grow by the same amount. scoreMultiplier is only ever set to 1, so
     * addScore(5) adds 5 to each.
     */
    public void addScore(int amount) {
        this.score += amount * this.scoreMultiplier;
        this.coinCount += amount * this.scoreMultiplier;
    }
    
    public GameScreen() {
        this.font = GraphicsUtil.smallFont;
        this.hasSave = false;
        this.pendingRestart = false;
        this.loadProgress = 0;
        this.toastTimer = 0;
        this.toastText = null;
        this.blinkTick = 0;
        // The right button is flush with the right edge: `rightButtonX` is 240 minus this width,
        // and `buttonY` is 320 minus the font height.
        this.buttonWidth = GraphicsUtil.smallFont.stringWidth("确定") + 8;
        this.buttonHeight = GraphicsUtil.smallFont.getHeight();
        this.leftButtonX = 0;
        this.rightButtonX = screenWidth - this.buttonWidth;
        this.buttonY = screenHeight - this.buttonHeight;
        this.scoreMultiplier = 1;
        this.visible = true;
        this.exitRequested = false;
        setFullScreenMode(true);
        // The popup menu is created before `init`, and the game starts on the main menu with the
        // splash sound.
        this.popupMenu = new SelectionMenu(GraphicsUtil.smallFont, screenWidth, screenHeight);
        init();
        playSplash();
        this.state = 0;
    }
    
    /**
     * Creates the `SoundPlayer` on first use, and every play and stop call goes through this one
     * instance.
     */
    private SoundPlayer getSound() {
        if (this.soundPlayer == null) {
            this.soundPlayer = new SoundPlayer();
        }
        return this.soundPlayer;
    }
    
    private void playStart() {
        if (!this.soundOn) {
            return;
        }
        getSound().play("start", -1);
    }
    
    public void playSplash() {
        if (!this.soundOn) {
            return;
        }
        getSound().play("splash", 1);
    }
    
    public void playSelect() {
        if (!this.soundOn) {
            return;
        }
        getSound().play("select", 1);
    }
    
    public void onIdle() {
    }
    
    /**
     * Returns early when sound is off, so callers that switch sound off must call this before
     * clearing `soundOn`.
     */
    public void stopSound() {
        if (!this.soundOn) {
            return;
        }
        getSound().stop();
    }
    
    /**
     * Only the counters and state are reset here. Loading (state 1) then rebuilds or resets the
     * managers, and clearing `pendingRestart` means no extra save is made after that load.
     */
    private void startGame() {
        this.lives = 3;
        this.score = 0;
        this.stage = 1;
        this.state = 1;
        if (this.playerPlane != null) {
            this.playerPlane.resetState();
        }
        this.pendingRestart = false;
        onStateChanged();
    }
    
    private void onStateChanged() {
    }
    
    /**
     * Saves before loading starts. The save is repeated after loading through `pendingRestart`,
     * once the board renderer's scroll exists to be written.
     */
    public void restartGame() {
        saveGame();
        this.state = 1;
        this.pendingRestart = true;
        onStateChanged();
    }
    
    /**
     * Runs one loading step for loadProgress 1..10, called by runLoop after each progress repaint.
     * The order matters: managers are created in steps 1 and 6 before they are reset in 2, 5, 7
     * and 8. bulletManager and playerPlane come from init(). Counters are cleared in step 1, so
     * the pass screen shows per-stage totals.
     */
    private void runStage() {
        switch (this.loadProgress) {
            case 1: {
                this.killCount = 0;
                this.coinCount = 0;
                this.itemCount = 0;
                // The managers are created only on the first load and kept across stages; later
                // loads only reset them in the following steps.
                if (this.boardRenderer == null) {
                    this.boardRenderer = new BoardRenderer(this);
                }
                if (this.waveManager == null) {
                    this.waveManager = new SpriteManager(this);
                }
                break;
            }
            case 2: {
                this.boardRenderer.reset();
                break;
            }
            case 3: {
                // `bulletManager` comes from `init`, so it is never null at this step.
                this.bulletManager.clear();
                break;
            }
            case 4: {
                // Hands this screen to `Collectible` before the wave manager is initialised in
                // step 5.
                Collectible.setGame(this);
                break;
            }
            case 5: {
                this.waveManager.init();
                break;
            }
            case 6: {
                if (this.effectManager == null) {
                    this.effectManager = new EffectManager();
                }
                if (this.itemManager == null) {
                    this.itemManager = new ItemManager();
                }
                break;
            }
            case 7: {
                this.effectManager.clear();
                break;
            }
            case 8: {
                this.itemManager.clear();
                break;
            }
            case 9: {
                this.playerPlane.initPosition();
                break;
            }
            case 10: {
                // This final step starts the battle music, frees the loading images and enters
                // battle; `runLoop` sets the same state again after the loop.
                playStart();
                this.loadImage = null;
                this.loadDot = null;
                this.state = 3;
                break;
            }
        }
    }
    
    /**
     * y is the bar's y before a 30 px lift. One dot per finished step, 5 px apart. With progress
     * 10, dots start 6 px and end 51 px from the image's left edge.
     */
    private void drawLoading(Graphics gs, int y) {
        // Both loading images are loaded lazily and dropped once loading ends, so they are held
        // only while loading.
        if (this.loadImage == null) {
            this.loadImage = GraphicsUtil.loadImage("/images/load.png");
        }
        if (this.loadDot == null) {
            this.loadDot = GraphicsUtil.loadImage("/images/load1.png");
        }
        // Centres the bar horizontally on the 240 px screen.
        final int x = (screenWidth - this.loadImage.getWidth()) / 2;
        y -= 30;
        gs.drawImage(this.loadImage, x, y, 0);
        for (int i = 0; i < this.loadProgress; ++i) {
            // Dot i is drawn at x + 6 + 5·i; for example, the third dot (i = 2) is at x + 16, 17
            // px below the bar's top.
            gs.drawImage(this.loadDot, x + 6 + i * 5, y + 17, 0);
        }
    }
    
    /**
     * In state 5, `runLoop` only animates effects and clears items, and the screen waits for the
     * left soft key or FIRE.
     */
    public void showPassScreen() {
        this.state = 5;
    }
    
    public void clearBullets() {
        if (this.bulletManager != null) {
            this.bulletManager.clear();
        }
    }
    
    /**
     * State 10 makes `runLoop` play ten more frames before it decides between revival and the
     * prompt. For example, with 1 life this drops to 0, so the first SMS prompt is shown instead
     * of a revival.
     */
    public void loseLife() {
        this.state = 10;
        this.clearBullets();
        --this.lives;
        this.playerPlane.alive = false;
    }
    
    /**
     * The message lasts 15 paints; any earlier message is replaced.
     */
    public void showToast(final String text) {
        this.toastText = text;
        this.toastTimer = 15;
    }
    
    public void paint(final Graphics gs) {
        gs.setFont(this.font);
        gs.setClip(0, 0, screenWidth, screenHeight);
        // An active dialog covers the whole screen and also suppresses the toast and the popup.
        if (SmsDialog.instance.isActive()) {
            SmsDialog.instance.paint(gs);
            return;
        }
        switch (this.state) {
            case 0: {
                // The click hint image is released on the menu and reloaded by `drawClickHint` in
                // battle.
                this.clickImage = null;
                this.mainMenu.paint(gs);
                break;
            }
            case 1: {
                // 290 becomes y 260 after the 30 px lift in `drawLoading`.
                this.drawLoading(gs, 290);
                break;
            }
            case 2: {
                this.drawBattle(gs);
                break;
            }
            case 3: {
                this.drawBattle(gs);
                if (!this.popupMenu.isVisible()) {
                    gs.setColor(0xFF0000);
                    gs.drawString("菜单", 2, screenHeight - this.font.getHeight(), 0);
                    this.drawClickHint(gs);
                }
                break;
            }
            case 5: {
                this.drawBattle(gs);
                if (this.passImage == null) {
                    this.passImage = GraphicsUtil.loadImage("/images/pass.png");
                }
                // Anchor 3 is HCENTER|VCENTER, so the image is centred on x 120, the middle of the
                // screen.
                gs.drawImage(this.passImage, 120, 75, 3);
                this.drawStats(gs, 80);
                gs.setColor(0xFF0000);
                gs.drawString("确定", 2, screenHeight - this.font.getHeight(), 0);
                break;
            }
            case 8: {
                this.drawBattle(gs);
                // `passImage` is shared by states 5, 8 and 9. The pass screen clears it when it is
                // left, so the win or fail image is loaded fresh rather than showing the pass
                // image.
                if (this.passImage == null) {
                    this.passImage = GraphicsUtil.loadImage("/images/win.png");
                }
                gs.drawImage(this.passImage, 120, 160, 3);
                // `animTick` enters at 0 and rises once per paint, so the image stays for 22
                // paints (ticks 0 to 21) before the screen returns to the main menu.
                if (this.animTick > 20) {
                    this.animTick = 0;
                    this.passImage = null;
                    this.onCommand("主菜单");
                    break;
                }
                ++this.animTick;
                break;
            }
            case 9: {
                this.drawBattle(gs);
                if (this.passImage == null) {
                    this.passImage = GraphicsUtil.loadImage("/images/fail.png");
                }
                gs.drawImage(this.passImage, 120, 160, 3);
                if (this.animTick > 20) {
                    this.animTick = 0;
                    this.passImage = null;
                    this.onCommand("主菜单");
                    break;
                }
                ++this.animTick;
                break;
            }
            case 10: {
                this.drawBattle(gs);
                break;
            }
        }
        // The timer is decremented before the test, so a toast set to 15 is drawn at 14 down to 1.
        // It is skipped at multiples of 3 (12, 9, 6, 3), which makes it blink.
        if (this.toastTimer > 0) {
            --this.toastTimer;
        }
        if (this.toastTimer > 0 && this.toastTimer % 3 > 0 && this.toastText != null) {
            gs.setColor(0);
            // A black box 4 px wider than the text on each side and starting 2 px above it, since
            // the text is drawn at y 160.
            gs.fillRect((screenWidth - GraphicsUtil.smallFont.stringWidth(this.toastText)) / 2 - 4, 158, GraphicsUtil.smallFont.stringWidth(this.toastText) + 8, GraphicsUtil.smallFont.getHeight() + 4);
            gs.setColor(0xFF0000);
            gs.drawString(this.toastText, (screenWidth - GraphicsUtil.smallFont.stringWidth(this.toastText)) / 2, 160, 0);
        }
        // The popup is painted last, over every state's content.
        if (this.popupMenu != null) {
            this.popupMenu.paint(gs);
        }
    }
    
    private void drawClickHint(final Graphics gs) {
        if (this.clickImage == null) {
            this.clickImage = GraphicsUtil.loadImage("/images/clickMe.png");
        }
        // The image holds two frames stacked vertically. `blinkTick % 4 / 2` gives 0, 0, 1, 1, so
        // the frame switches every two paints; for example, tick 6 gives 6 % 4 = 2, 2 / 2 = 1, the
        // lower frame.
        final int frameHeight = this.clickImage.getHeight() / 2;
        GraphicsUtil.drawImageClip(gs, this.clickImage, screenWidth - this.clickImage.getWidth(), screenHeight - frameHeight, 0, frameHeight * (this.blinkTick % 4 / 2), this.clickImage.getWidth(), frameHeight);
        // Wraps after 19, so the tick runs 0 to 19.
        if (this.blinkTick >= 19) {
            this.blinkTick = 0;
        }
        else {
            ++this.blinkTick;
        }
    }
    
    /**
     * With y = 80 the three rows sit at 100, 120 and 140, inside a 210×70 box from y 95. Icons are
     * at the left, labels are centred on x 120 and counts are right-aligned 20 px from the edge.
     */
    private void drawStats(final Graphics gs, int y) {
        y += 20;
        gs.setColor(0);
        gs.fillRect(15, y - 5, 210, 70);
        gs.setColor(0xFFFFFF);
        gs.drawRect(15, y - 5, 209, 69);
        gs.setColor(0xFFFFFF);
        final String itemText = String.valueOf(this.itemCount);
        Collectible.drawScore(gs, 20, y, this.animTick);
        gs.drawString("得到道具", 120 - GraphicsUtil.smallFont.stringWidth("得到道具") / 2, y, 0);
        gs.drawString(itemText, screenWidth - GraphicsUtil.smallFont.stringWidth(itemText) - 20, y, 0);
        y += 20;
        final String killText = String.valueOf(this.killCount);
        Hazard.drawZhangYu(gs, 20, y, this.animTick);
        gs.drawString("消灭敌人", 120 - GraphicsUtil.smallFont.stringWidth("得到道具") / 2, y, 0);
        gs.drawString(killText, screenWidth - GraphicsUtil.smallFont.stringWidth(killText) - 20, y, 0);
        y += 20;
        final String coinText = String.valueOf(this.coinCount);
        Collectible.drawTool(gs, 20, y, this.animTick);
        gs.drawString("获得金币", 120 - GraphicsUtil.smallFont.stringWidth("得到道具") / 2, y, 0);
        gs.drawString(coinText, screenWidth - GraphicsUtil.smallFont.stringWidth(coinText) - 20, y, 0);
    }
    
    /**
     * Drawing order is the layering, from background first to HUD last on top. Every manager used
     * here exists only after the first load's steps 1 and 6.
     */
    private void drawBattle(final Graphics gs) {
        this.boardRenderer.render(gs);
        this.itemManager.render(gs);
        this.waveManager.paintSprites(gs);
        this.playerPlane.paint(gs);
        this.bulletManager.draw(gs);
        this.effectManager.render(gs);
        this.boardRenderer.drawHud(gs);
    }
    
    /**
     * Only slot 4 of the stored scores is compared and replaced, and only when the current score
     * is strictly higher; the other slots are written back unchanged.
     */
    private void saveScore() {
        final ScoreStore scoreStore = new ScoreStore();
        final int[] scores = scoreStore.loadScores();
        if (scores[4] < this.score) {
            scores[4] = this.score;
            scoreStore.saveScores(scores);
        }
    }
    
    /**
     * The comparisons are strict, so a touch exactly on an edge misses; for a rect at x 0 with
     * width 40, both x = 0 and x = 40 fall outside.
     */
    private boolean inRect(final int x, final int y, final int rectX, final int rectY, final int rectWidth, final int rectHeight) {
        return x > rectX && x < rectX + rectWidth && y > rectY && y < rectY + rectHeight;
    }
    
    /**
     * A tap on a corner button is handled exactly like pressing the matching soft key.
     */
    public void pointerReleased(final int x, final int y) {
        if (this.inRect(x, y, this.leftButtonX, this.buttonY, this.buttonWidth, this.buttonHeight)) {
            this.keyPressed(-6);
        }
        else if (this.inRect(x, y, this.rightButtonX, this.buttonY, this.buttonWidth, this.buttonHeight)) {
            this.keyPressed(-7);
        }
    }
    
    public void onSelected(final String item, final int index) {
        if (item == null || index < 0) {
            return;
        }
        if (item.equals("切换战机")) {
            // `(roleType + 1) % 2` toggles between roles 0 and 1. The switch happens only if the
            // other role is unlocked; otherwise a prompt tagged 99 opens, and on success `onEvent`
            // unlocks it.
            if (PlayerRole.unlockFlags[(PlayerRole.roleType + 1) % 2]) {
                PlayerRole.roleType = (PlayerRole.roleType + 1) % 2;
                PlayerRole.releaseImages();
            }
            else {
                SmsDialog.instance.setListener(this);
                SmsDialog.instance.setPrompt(GameConfig.vipWarMachineTexts, (byte)99);
            }
        }
        else if (item.equals("保存游戏")) {
            // Saves at once when `isSent` reports true; otherwise the second prompt is shown
            // first.
            if (SmsDialog.instance.isSent()) {
                this.saveAndNotify();
            }
            else {
                SmsDialog.instance.setListener(this);
                SmsDialog.instance.showSecondPrompt();
            }
        }
        else if (item.equals("开启辅助火力")) {
            this.useAssistFire();
        }
        else if (item.equals("开启两翼机枪")) {
            this.useDoubleGun();
        }
    }
    
    /**
     * Tags 100 and 101 tell `onEvent` which option to unlock on success, 0 for assist fire and 1
     * for the wing guns.
     */
    public void useAssistFire() {
        SmsDialog.instance.setListener(this);
        SmsDialog.instance.setPrompt(GameConfig.assistFireTexts, (byte)100);
    }
    
    public void useDoubleGun() {
        SmsDialog.instance.setListener(this);
        SmsDialog.instance.setPrompt(GameConfig.machineGunFireTexts, (byte)101);
    }
    
    public void keyPressed(int keyCode) {
        int translateKey = this.translateKey(keyCode);
        // # is handled before the dialog check, so it toggles sound even while a dialog is active,
        // but not while a toast is showing.
        if (this.toastTimer <= 0) {
            if (translateKey == KEY_POUND) {
                String message;
                if (!this.soundOn) {
                    // The flag is set before `playStart`, which does nothing while sound is off.
                    this.soundOn = !this.soundOn;
                    this.playStart();
                    message = "声音-打开";
                }
                else {
                    // `stopSound` runs before the flag flips, because it returns early once sound
                    // is off.
                    this.stopSound();
                    this.soundOn = !this.soundOn;
                    message = "声音-关闭";
                }
                this.showToast(message);
            }
        }
        if (SmsDialog.instance.isActive()) {
            // The dialog takes 1000 as confirm (left soft key, FIRE or 5) and 1001 as cancel
            // (right soft key); other keys pass through unchanged.
            if (translateKey == -6 || translateKey == FIRE || translateKey == KEY_NUM5) {
                SmsDialog.instance.onKey(1000);
            }
            else if (translateKey == -7) {
                SmsDialog.instance.onKey(1001);
            }
            else {
                SmsDialog.instance.onKey(translateKey);
            }
            return;
        }
        // States 1, 8, 9 and 10 ignore keys apart from #.
        switch (this.state) {
            case 0: {
                this.mainMenu.onKey(translateKey);
                break;
            }
            case 3: {
                if (this.popupMenu.isVisible()) {
                    // 弹出菜单中软键映射为 1000/1001
                    if (-7 == translateKey) {
                        translateKey = 1001;
                    }
                    else if (-6 == translateKey) {
                        translateKey = 1000;
                    }
                    this.popupMenu.handleKey(translateKey);
                    return;
                }
                switch (translateKey) {
                    // The right soft key builds the popup. The assist fire and wing gun entries
                    // are added only when the current role's `unlockState` entry is 0.
                    case -7: {
                        String[] a = {"切换战机", "保存游戏"};
                        if (PlayerRole.unlockState[PlayerRole.roleType][0] == 0) {
                            a = SelectionMenu.append(a, "开启辅助火力");
                        }
                        if (PlayerRole.unlockState[PlayerRole.roleType][1] == 0) {
                            a = SelectionMenu.append(a, "开启两翼机枪");
                        }
                        this.popupMenu.setListener(this);
                        this.popupMenu.open(a, false);
                        this.popupMenu.show();
                        return;
                    }
                    case -6: {
                        this.onCommand("游戏菜单");
                        return;
                    }
                    default: {
                        // FIRE or 5 with no bombs left opens a prompt tagged 111 (which refills
                        // bombs on success), and the key is still passed on to the plane.
                        if ((FIRE == translateKey || KEY_NUM5 == translateKey) && this.playerPlane.bombs <= 0) {
                            SmsDialog.instance.setListener(this);
                            SmsDialog.instance.setPrompt(GameConfig.bigDrawTexts, (byte)111);
                        }
                        this.playerPlane.onKeyPressed(translateKey);
                        return;
                    }
                }
            }
            case 5: {
                if (-6 == translateKey || FIRE == translateKey) {
                    // For example, confirming at stage 6 loads stage 7, while confirming at stage
                    // 7 shows the win screen.
                    if (this.stage >= 7) {
                        this.state = 8;
                    }
                    else {
                        ++this.stage;
                        this.state = 1;
                    }
                    this.passImage = null;
                    this.animTick = 0;
                    break;
                }
                break;
            }
        }
    }
    
    public void keyReleased(final int keyCode) {
        final int translateKey = this.translateKey(keyCode);
        if (this.state == 3) {
            this.playerPlane.onKeyReleased(translateKey);
        }
    }
    
    // 数字键、#键和软键保持原值，其余按键转换为游戏动作
    private int translateKey(final int keyCode) {
        // Number keys are kept raw, so 5 arrives as `KEY_NUM5` rather than FIRE; that is why
        // callers test both values.
        if ((keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) || keyCode == KEY_POUND) {
            return keyCode;
        }
        return (keyCode == -6 || keyCode == -7) ? keyCode : getGameAction(keyCode);
    }
    
    public void onCommand(final String command) {
        // Only the main menu command stores the high score; both menu commands clear bullets and
        // stop sound before leaving the battle.
        if (command.equals("主菜单")) {
            if (this.boardRenderer != null) {
                this.boardRenderer.onShow();
            }
            this.clearBullets();
            this.stopSound();
            this.saveScore();
            this.state = 0;
            this.mainMenu.onMenuAction("主菜单");
        }
        else if (command.equals("游戏菜单")) {
            if (this.boardRenderer != null) {
                this.boardRenderer.onShow();
            }
            this.clearBullets();
            this.stopSound();
            this.state = 0;
            this.mainMenu.onMenuAction("游戏菜单");
        }
        else if (command.equals("新游戏")) {
            this.startGame();
        }
        else if (command.equals("继续游戏")) {
            // Resumes the battle without loading, so it depends on managers left from an earlier
            // load.
            this.state = 3;
            this.playStart();
        }
        else if (command.equals("退出游戏")) {
            // Stores unlocks before the flag ends `runLoop`.
            if (this.playerPlane != null) {
                this.playerPlane.saveUnlocks();
            }
            this.stopSound();
            this.exitRequested = true;
        }
    }
    
    public void hideNotify() {
        this.onHide();
    }
    
    public void showNotify() {
        this.onShow();
    }
    
    private void onHide() {
        // Leaving the screen mid-battle releases held keys, so the plane does not keep moving, and
        // pauses to the game menu with the popup closed.
        if (this.state == 3) {
            this.playerPlane.onKeyReleased(0);
            this.popupMenu.hide();
            this.onCommand("游戏菜单");
        }
        // Clearing this stalls `runLoop` until `showNotify` sets it again.
        this.visible = false;
    }
    
    private void onShow() {
        this.visible = true;
    }
    
    private void init() {
        // The player must exist before `loadUnlocks`, and `hasSave` reflects whether a record was
        // found at startup.
        this.playerPlane = new PlayerRole(this);
        this.bulletManager = new BulletManager(this);
        EnemyPlane.loadImages(this);
        SmsDialog.instance.setSize(screenWidth, screenHeight);
        this.playerPlane.loadUnlocks();
        this.mainMenu = new MenuScreen(this);
        this.random = new Random();
        if (RecordStorage.hasRecord(this)) {
            this.hasSave = true;
        }
        else {
            this.hasSave = false;
        }
    }
    
    /**
     * Blocks the caller until the exit command and then returns true. Each pass handles, in order
     * of priority: an active dialog, the timed send prompt in battle, a visible popup, and then
     * the current state.
     */
    public boolean runLoop() {
        this.visible = true;
        while (!this.exitRequested) {
            if (!this.visible) {
                continue;
            }
            // While a dialog is active the game does not advance; it only repaints, with a 50 ms
            // limit on the menu and 100 ms elsewhere.
            if (SmsDialog.instance.isActive()) {
                this.repaint();
                if (0 == this.state) {
                    GraphicsUtil.frameLimit(50L);
                    continue;
                }
                GraphicsUtil.frameLimit(100L);
                continue;
            }
            // In battle, once the timer says time is up and the send limit is not reached, sending
            // starts and the popup closes.
            if (!SmsDialog.instance.isMaxSent() && 3 == this.state && SmsDialog.instance.isTimeUp()) {
                SmsDialog.instance.setListener(this);
                SmsDialog.instance.startSending();
                this.popupMenu.hide();
                this.repaint();
                continue;
            }
            if (this.popupMenu.isVisible()) {
                this.repaint();
                if (0 == this.state) {
                    GraphicsUtil.frameLimit(50L);
                    continue;
                }
                GraphicsUtil.frameLimit(100L);
                continue;
            }
            if (0 == this.state) {
                this.mainMenu.update();
            }
            else if (1 == this.state) {
                // All ten steps run in this one pass. Each step number is painted and flushed
                // before that step runs, so the bar shows one dot per step as it begins.
                for (int i = 1; i <= 10; ++i) {
                    this.loadProgress = i;
                    this.repaint();
                    this.serviceRepaints();
                    GraphicsUtil.frameLimit(100L);
                    this.runStage();
                }
                // A save deferred by `restartGame` is made here, once the board renderer exists.
                if (this.pendingRestart) {
                    this.saveGame();
                    this.pendingRestart = false;
                }
                this.state = 3;
                this.loadProgress = 1;
                this.loadImage = null;
                this.loadDot = null;
            }
            else if (3 == this.state) {
                this.boardRenderer.update();
                this.playerPlane.update();
                this.waveManager.updateSpawns();
                this.bulletManager.update();
                this.effectManager.update();
                this.itemManager.update();
            }
            else if (5 == this.state) {
                // On the pass screen, effects keep animating while items are cleared every
                // frame.
                this.effectManager.update();
                this.itemManager.clear();
            }
            else if (10 == this.state) {
                // Ten frames play out the loss. The wave manager is not updated, so no new enemies
                // spawn while other objects keep moving.
                for (int j = 0; j < 10; ++j) {
                    this.boardRenderer.update();
                    this.playerPlane.update();
                    this.bulletManager.update();
                    this.effectManager.update();
                    this.itemManager.update();
                    this.repaint();
                    GraphicsUtil.frameLimit(100L);
                }
                if (this.lives > 0) {
                    this.waveManager.dropEnemiesAsItems();
                    this.playerPlane.revive();
                    this.state = 3;
                }
                else {
                    SmsDialog.instance.setListener(this);
                    SmsDialog.instance.showFirstPrompt();
                }
            }
            // Every state except the menu repaints here at a 100 ms limit.
            if (0 != this.state) {
                this.repaint();
                GraphicsUtil.frameLimit(100L);
            }
        }
        return true;
    }
    
    /**
     * The record name under which `RecordStorage` keeps this game's save.
     */
    public String getRecordName() {
        return "leidianGame";
    }
    
    /**
     * Fields must be written in the same order readState reads them. The optional parts depend on
     * the same objects existing at load time; boardRenderer exists only after the first load, so an
     * earlier save has no scroll value.
     */
    public void writeState(final DataOutputStream dataOutputStream) throws Exception {
        dataOutputStream.writeInt(this.stage);
        dataOutputStream.writeInt(this.lives);
        dataOutputStream.writeInt(this.score);
        if (this.playerPlane != null) {
            this.playerPlane.saveLevels(dataOutputStream);
        }
        if (this.boardRenderer != null) {
            dataOutputStream.writeInt(this.boardRenderer.scroll);
        }
    }
    
    public void readState(final DataInputStream dataInputStream) throws Exception {
        this.stage = dataInputStream.readInt();
        this.lives = dataInputStream.readInt();
        this.score = dataInputStream.readInt();
        if (this.playerPlane != null) {
            this.playerPlane.loadLevels(dataInputStream);
        }
        if (this.boardRenderer != null) {
            this.boardRenderer.scroll = dataInputStream.readInt();
        }
    }
    
    /**
     * A silent save; `saveAndNotify` also shows a toast and sets `hasSave`.
     */
    public void saveGame() {
        RecordStorage.save(this);
    }
    
    public void saveAndNotify() {
        RecordStorage.save(this);
        this.showToast("保存成功");
        this.hasSave = true;
    }
    
    /**
     * Revives the plane and returns to battle without changing `lives`.
     */
    public void resumeBattle() {
        this.playerPlane.revive();
        this.state = 3;
    }
    
    /**
     * eventId == 1 means the prompt succeeded and payload is the tag given to setPrompt.
     * Otherwise payload 0 or 2 returns to the main menu, and 2 also hides the popup.
     */
    public void onEvent(final int eventId, final byte payload) {
        if (eventId == 1) {
            if (payload == 0) {
                this.resumeBattle();
            }
            else if (payload == 1) {
                this.saveAndNotify();
            }
            else if (payload == 99) {
                this.playerPlane.unlockSuper();
            }
            else if (payload == 111) {
                this.playerPlane.refillBombs();
            }
            else if (payload == 100) {
                this.playerPlane.unlockOption(0);
            }
            else if (payload == 101) {
                this.playerPlane.unlockOption(1);
            }
        }
        else if (payload == 0) {
            this.onCommand("主菜单");
        }
        else if (payload == 2) {
            this.onCommand("主菜单");
            this.popupMenu.hide();
        }
    }
    
    /**
     * Draws only the battle layers, without any state overlays, toast or popup.
     */
    public void draw(final Graphics graphics) {
        this.drawBattle(graphics);
    }
}
