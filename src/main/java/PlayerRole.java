/*
 * Controls the player's ship. It lazily loads shared sprite sheets, draws the ship and its halo,
 * turns key events into movement, bombs and weapon toggles, and spawns its shots as EnemyPlane
 * objects handed to the game's bulletManager. Each update either runs a bomb sequence or fires the
 * regular main and wing volleys, then ticks the blink timer that also makes the ship ignore
 * damage. The unlock flags, the per-role unlock and toggle tables, and the selected role are
 * static, so every instance shares them. writeState and readState persist these through
 * RecordStorage, while saveLevels and loadLevels carry the per-run values.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class PlayerRole extends MovingObject implements Saveable {

    /**
     * Persistent unlock flags.
     */
    public static boolean[] unlockFlags = new boolean[]{true, false};
    /**
     * Per role, per option unlock status (0 = locked, 1 = unlocked).
     */
    public static final byte[][] unlockState = new byte[][]{{0, 0}, {0, 0}};
    /**
     * Per role, per option whether the shot is currently enabled (toggled by numeric keys 7/9).
     */
    private static final byte[][] shotEnabled = new byte[][]{{1, 1}, {1, 1}};
    /**
     * Extra bullet damage per level for each role type.
     */
    private static final int[][] levelPower = new int[][]{{0, 1, 2, 6, 10, 13, 15}, {0, 2, 4, 7, 12, 18, 20}};
    /**
     * Current weapon level per role type.
     */
    public final int[] levels = new int[2];
    /**
     * Extra movement speed per role type.
     */
    private final int[] speedBonus = new int[]{0, 2};
    /**
     * Facing set by the last horizontal key: 1 after LEFT, 2 after RIGHT. While moving, it selects
     * the tilted sprite column, and a value of 1 shifts shots one pixel left.
     */
    private int aimMode = 1;
    /**
     * Counts ticks between main volleys. Reaching 3 resets it and fires, so main shots leave on
     * every third tick.
     */
    private int frameCounter;
    /**
     * Both sheets are static and shared by all instances. They are loaded only while null and kept
     * until releaseImages clears them.
     */
    private static Image roleImage;
    private static Image superImage;
    private GameScreen game;
    /**
     * Blink timer. While blinking it counts up each update, and blinking stops once it passes 30.
     * Its value modulo 3 also picks the halo frame.
     */
    private int animFrame;
    /**
     * Ticks since the bomb started. Volleys go out at ticks 0 and 5, and the bomb ends at 15.
     */
    private int fireTimer;
    /**
     * Hit points. A fresh life starts at 9, and dropping to 0 or below costs a life.
     */
    public int health;
    /**
     * While true, the halo is drawn and takeDamage does nothing.
     */
    public boolean blinking;
    /**
     * True while a bomb runs. Normal shots stop and damage is ignored.
     */
    public boolean firing;
    /**
     * Bomb stock. Each accepted FIRE press spends one.
     */
    public int bombs = 3;
    /**
     * Current role index (0 or 1).
     */
    public static int roleType = 0;
    /**
     * Runs from 0 to 30. Wing shots fire only on even values.
     */
    private int sideShotTick = 0;

    /**
     * Sheet names follow the static roleType. Because sheets load only while null, a sheet left
     * from a previously selected role stays until releaseImages is called.
     */
    public PlayerRole(GameScreen game) {
        this.game = game;
        if (roleType == 1) {
            if (roleImage == null) {
                roleImage = GraphicsUtil.loadImage("/images/role1.png");
            }
            if (superImage == null) {
                superImage = GraphicsUtil.loadImage("/images/roleSuper1.png");
            }
        } else {
            if (roleImage == null) {
                roleImage = GraphicsUtil.loadImage("/images/role.png");
            }
            if (superImage == null) {
                superImage = GraphicsUtil.loadImage("/images/roleSuper.png");
            }
        }

        this.resetState();
    }

    /**
     * Passes this Saveable to RecordStorage. The stream layout comes from readState and writeState
     * below.
     */
    public void loadUnlocks() {
        RecordStorage.load(this);
    }

    public void saveUnlocks() {
        RecordStorage.save(this);
    }

    public String getRecordName() {
        return "sms_role";
    }

    /**
     * Writes one boolean per unlock flag. Then, for role 0 and role 1, it writes the unlock byte
     * and the enable byte of options 0 and 1, interleaved. readState must consume them in exactly
     * this order.
     */
    public void writeState(DataOutputStream stream) throws Exception {
        for (int i = 0; i < unlockFlags.length; ++i) {
            stream.writeBoolean(unlockFlags[i]);
        }

        for (int role = 0; role < unlockState.length; ++role) {
            for (int option = 0; option < unlockState[0].length; ++option) {
                stream.writeByte(unlockState[role][option]);
                stream.writeByte(shotEnabled[role][option]);
            }
        }

    }

    /**
     * Mirror of writeState. Changing the order in one without the other would read saved records
     * into the wrong slots.
     */
    public void readState(DataInputStream stream) throws Exception {
        for (int i = 0; i < unlockFlags.length; ++i) {
            unlockFlags[i] = stream.readBoolean();
        }

        for (int role = 0; role < unlockState.length; ++role) {
            for (int option = 0; option < unlockState[0].length; ++option) {
                unlockState[role][option] = stream.readByte();
                shotEnabled[role][option] = stream.readByte();
            }
        }

    }

    /**
     * Starts a fresh life for the current role: 9 health, weapon level 0 for that role only, and
     * blinking on so the ship begins invulnerable.
     */
    public void resetState() {
        this.health = 9;
        this.levels[roleType] = 0;
        this.alive = true;
        this.velX = -6;
        this.velY = -6;
        this.blinking = true;
        this.firing = false;
    }

    /**
     * Sets bombs to 9 regardless of the current count.
     */
    public void refillBombs() {
        this.bombs = 9;
    }

    /**
     * Sets the second unlock flag and saves at once, so it survives a restart.
     */
    public void unlockSuper() {
        unlockFlags[1] = true;
        this.saveUnlocks();
    }

    /**
     * Each role's levelPower row has 7 entries, so the bound taken from row 0 fits both roles. A
     * level above index 6 is clamped to 6 and adds 5 to the score instead, e.g. setLevel(8) leaves
     * level 6 and gives +5 score.
     */
    public void setLevel(int level) {
        this.levels[roleType] = level;
        if (this.levels[roleType] > levelPower[0].length - 1) {
            this.levels[roleType] = levelPower[0].length - 1;
            this.game.score += 5;
        }

    }

    /**
     * Writes five ints: role, health, level of role 0, level of role 1, bombs. loadLevels reads
     * the same order and also restores the static roleType.
     */
    public void saveLevels(DataOutputStream stream) throws Exception {
        stream.writeInt(roleType);
        stream.writeInt(this.health);
        stream.writeInt(this.levels[0]);
        stream.writeInt(this.levels[1]);
        stream.writeInt(this.bombs);
    }

    public void loadLevels(DataInputStream stream) throws Exception {
        roleType = stream.readInt();
        this.health = stream.readInt();
        this.levels[0] = stream.readInt();
        this.levels[1] = stream.readInt();
        this.bombs = stream.readInt();
    }

    /**
     * Centres the ship horizontally, 14 being half of the 29-pixel frame rounded down, e.g. x 106
     * on a 240-wide screen. It sits 40 pixels above the bottom, idle, with the halo on and any
     * bomb cancelled.
     */
    public void initPosition() {
        this.alive = true;
        this.posX = GameScreen.screenWidth / 2 - 14;
        this.posY = GameScreen.screenHeight - 40;
        this.type = 1;
        this.animFrame = 0;
        if (roleType == 1) {
            if (roleImage == null) {
                roleImage = GraphicsUtil.loadImage("/images/role1.png");
            }
            if (superImage == null) {
                superImage = GraphicsUtil.loadImage("/images/roleSuper1.png");
            }
        } else {
            if (roleImage == null) {
                roleImage = GraphicsUtil.loadImage("/images/role.png");
            }
            if (superImage == null) {
                superImage = GraphicsUtil.loadImage("/images/roleSuper.png");
            }
        }

        this.resetFrame();
        this.blinking = true;
        this.firing = false;
        this.resetFrame();
        this.fireTimer = 0;
    }

    /**
     * Restores full health and position. Unlike resetState, it keeps the weapon level and the
     * bombs.
     */
    public void revive() {
        this.alive = true;
        this.health = 9;
        this.initPosition();
    }

    /**
     * Drops both sheets, so the next draw or construction loads the ones for whichever role is
     * selected then.
     */
    public static void releaseImages() {
        roleImage = null;
        superImage = null;
    }

    /**
     * Draws a two-frame ship and fires shots gated by the given table instead of unlockState,
     * still honouring the shot toggles. It does not move the ship, run a bomb or tick the blink
     * timer.
     */
    public void drawAndUpdate(Graphics graphics, byte[][] unlocks) {
        if (roleType == 1) {
            if (roleImage == null) {
                roleImage = GraphicsUtil.loadImage("/images/role1.png");
            }
        } else if (roleImage == null) {
            roleImage = GraphicsUtil.loadImage("/images/role.png");
        }

        // Frames sit side by side, so frame % 2 alternates between the columns at x 0 and 29.
        byte frameWidth = 29;
        GraphicsUtil.drawImageClip(graphics, roleImage, this.posX, this.posY, this.frame % 2 * frameWidth, 0, frameWidth, 26);
        ++this.frameCounter;
        if (this.frameCounter > 2) {
            this.frameCounter = 0;
            this.spawnMainShots(unlocks);
        }

        this.spawnSideShots(unlocks);
    }

    /**
     * Draws nothing when dead. The 53 by 46 halo is placed 12 and 10 pixels up and left so it
     * centres on the 29 by 26 ship: (53-29)/2 = 12 and (46-26)/2 = 10.
     */
    public void paint(Graphics graphics) {
        if (this.alive) {
            if (roleType == 1) {
                if (roleImage == null) {
                    roleImage = GraphicsUtil.loadImage("/images/role1.png");
                }
                if (superImage == null) {
                    superImage = GraphicsUtil.loadImage("/images/roleSuper1.png");
                }
            } else {
                if (roleImage == null) {
                    roleImage = GraphicsUtil.loadImage("/images/role.png");
                }
                if (superImage == null) {
                    superImage = GraphicsUtil.loadImage("/images/roleSuper.png");
                }
            }

            if (this.blinking) {
                // animFrame % 3 yields 0, 1 or 2, stepping the halo through columns 0, 53 and 106.
                switch (this.animFrame % 3) {
                    case 0:
                        GraphicsUtil.drawImageClip(graphics, superImage, this.posX - 12, this.posY - 10, 0, 0, 53, 46);
                        break;
                    case 1:
                        GraphicsUtil.drawImageClip(graphics, superImage, this.posX - 12, this.posY - 10, 53, 0, 53, 46);
                        break;
                    case 2:
                        GraphicsUtil.drawImageClip(graphics, superImage, this.posX - 12, this.posY - 10, 106, 0, 53, 46);
                        break;
                    case 3:
                        GraphicsUtil.drawImageClip(graphics, superImage, this.posX - 12, this.posY - 10, 159, 0, 53, 46);
                }
            }

            // An idle ship animates through frame * 29. A moving ship uses the fixed tilt columns
            // at 87 and 116 when aimMode is 1 or 2.
            switch (this.type) {
                case 1:
                    GraphicsUtil.drawImageClip(graphics, roleImage, this.posX, this.posY, this.frame * 29, 0, 29, 26);
                    break;
                case 2:
                    switch (this.aimMode) {
                        case 1:
                            GraphicsUtil.drawImageClip(graphics, roleImage, this.posX, this.posY, 87, 0, 29, 26);
                            break;
                        case 2:
                            GraphicsUtil.drawImageClip(graphics, roleImage, this.posX, this.posY, 116, 0, 29, 26);
                            break;
                        case 3:
                        case 4:
                            GraphicsUtil.drawImageClip(graphics, roleImage, this.posX, this.posY, this.frame * 29, 0, 29, 26);
                    }
            }

        }
    }

    /**
     * Only a moving ship (type 2) applies its velocity and is clamped to the screen. An idle ship
     * just animates.
     */
    public void update() {
        if (this.alive) {
            switch (this.type) {
                case 1:
                    this.cycleFrame(1);
                    break;
                case 2:
                    this.cycleFrame(1);
                    this.move();
                    this.deactivateIfOffscreen();
            }

            if (this.firing) {
                // Bomb volley: 20 bullets spread along the bottom edge, fired at ticks 0 and 5.
                // Speed is -10 - |10 - i| * 2, so the middle bullet (i = 10) rises at 10 and i = 0
                // at 30, forming a V. On a 240-wide screen the bullets sit 12 pixels apart, from x
                // 0 to 228.
                if (this.fireTimer == 0 || this.fireTimer == 5) {
                    for (int i = 0; i < 20; ++i) {
                        int bulletX = GameScreen.screenWidth / 20 * i;
                        int bulletY = GameScreen.screenHeight;
                        EnemyPlane bullet = this.createBullet(bulletX, bulletY, 11);
                        bullet.velY = -10 - Math.abs(10 - i) * 2;
                        bullet.velX = 0;
                        this.addBullet(bullet);
                    }
                }

                ++this.fireTimer;
                // After 15 ticks the bomb ends, clears the whole bullet list and drops
                // invulnerability.
                if (this.fireTimer >= 15) {
                    this.firing = false;
                    this.blinking = false;
                    this.game.bulletManager.clear();
                }
            } else {
                // Without a bomb, regular fire runs every tick, gated by unlockState and the
                // toggles.
                ++this.frameCounter;
                if (this.frameCounter > 2) {
                    this.frameCounter = 0;
                    this.spawnMainShots(unlockState);
                }

                this.spawnSideShots(unlockState);
            }

            // Starting from 0, blinking clears on the 32nd update. After a hit sets the timer to
            // 10, it clears on the 22nd.
            if (this.blinking) {
                if (this.animFrame > 30) {
                    this.blinking = false;
                    this.animFrame = 0;
                } else {
                    ++this.animFrame;
                }
            }

        }
    }

    /**
     * Wing shots need the option unlocked in the given table and enabled, and they fire only on
     * even ticks. The tick wraps from 30 straight to 0, so the calls at 30 and 0 both fire, back
     * to back. The bullets leave just inside each wing edge (x - 1 and x + 27), 16 pixels below
     * the top, and fly diagonally outward.
     */
    private void spawnSideShots(byte[][] unlocks) {
        if (shotEnabled[roleType][1] == 1 && unlocks[roleType][1] == 1 && this.sideShotTick % 2 == 0) {
            int x = this.posX;
            if (this.type == 2) {
                switch (this.aimMode) {
                    case 1:
                        --x;
                }
            }

            EnemyPlane leftBullet = this.createBullet(x - 1, this.posY + 26 - 10, 2);
            EnemyPlane rightBullet = this.createBullet(x + 29 - 2, this.posY + 26 - 10, 3);
            this.addBullet(leftBullet);
            this.addBullet(rightBullet);
        }

        if (this.sideShotTick > 29) {
            this.sideShotTick = 0;
        } else {
            ++this.sideShotTick;
        }

    }

    /**
     * One centre shot always fires. The two side guns are added only when option 0 is unlocked in
     * the given table and enabled. Role 1 relabels its kind-0 bullets as types 4 (centre) and 5
     * (sides), keeping damage 10. Role 0 uses kind 6 for the sides, with damage 4. Side shots
     * start 10 pixels below the centre one.
     */
    private void spawnMainShots(byte[][] unlocks) {
        int x = this.posX;
        if (this.type == 2) {
            switch (this.aimMode) {
                case 1:
                    --x;
            }
        }

        if (roleType == 1) {
            EnemyPlane bullet = this.createBullet(x - 1, this.posY, 0);
            bullet.type = 4;
            this.addBullet(bullet);
            if (unlocks[roleType][0] == 0 || shotEnabled[roleType][0] == 0) {
                return;
            }

            bullet = this.createBullet(x - 10 - 2, this.posY + 10, 0);
            bullet.type = 5;
            this.addBullet(bullet);
            bullet = this.createBullet(x + 10 + 1, this.posY + 10, 0);
            bullet.type = 5;
            this.addBullet(bullet);
        } else {
            this.addBullet(this.createBullet(x, this.posY, 0));
            if (unlocks[roleType][0] == 0 || shotEnabled[roleType][0] == 0) {
                return;
            }

            this.addBullet(this.createBullet(x - 10 - 2, this.posY + 10, 6));
            this.addBullet(this.createBullet(x + 10 + 2, this.posY + 10, 6));
        }

    }

    /**
     * Keeps the player inside the screen.
     */
    public void deactivateIfOffscreen() {
        // Clamps x to the range 1 to screenWidth - 29 and y to 5 to screenHeight - 26, so the 29
        // by 26 sprite stays fully visible.
        if (this.posX < 1) {
            this.posX = 1;
        }

        if (this.posX > GameScreen.screenWidth - 29) {
            this.posX = GameScreen.screenWidth - 29;
        }

        if (this.posY < 5) {
            this.posY = 5;
        }

        if (this.posY > GameScreen.screenHeight - 26) {
            this.posY = GameScreen.screenHeight - 26;
        }

    }

    /**
     * Ignored while a bomb runs or the ship blinks, so each hit grants a short invulnerability. At
     * zero health or below, the game loses a life and an item spawns 20 pixels below the ship.
     */
    public void takeDamage(int amount) {
        if (!this.firing && !this.blinking) {
            this.health -= amount;
            this.blinking = true;
            this.animFrame = 10;
            if (this.health <= 0) {
                this.game.loseLife();
                this.game.itemManager.spawnRandom(this.posX, this.posY + 20);
            }

        }
    }

    /**
     * Returns one hint per option of the current role that is still locked, in option order, or
     * null when both are unlocked.
     */
    public String[] getLockedHints() {
        String[] hints = null;
        if (unlockState[roleType][0] == 0) {
            hints = SelectionMenu.append(hints, "\u5f00\u542f\u8f85\u52a9\u706b\u529b");
        }

        if (unlockState[roleType][1] == 0) {
            hints = SelectionMenu.append(hints, "\u5f00\u542f\u4e24\u7ffc\u673a\u67aa");
        }

        return hints;
    }

    public boolean isFullyUnlocked() {
        return unlockState[roleType][0] == 1 && unlockState[roleType][1] == 1;
    }

    /**
     * Any value other than 0 unlocks option 1. The option is also switched on and the tables are
     * saved at once.
     */
    public void unlockOption(int option) {
        if (option == 0) {
            unlockState[roleType][0] = 1;
            shotEnabled[roleType][0] = 1;
        } else {
            unlockState[roleType][1] = 1;
            shotEnabled[roleType][1] = 1;
        }

        this.saveUnlocks();
    }

    /**
     * Copies the static unlock table into target, which must be at least 2 by 2. The shot toggles
     * are not copied.
     */
    public void snapshotUnlocks(byte[][] target) {
        for (int role = 0; role < unlockState.length; ++role) {
            for (int option = 0; option < unlockState[0].length; ++option) {
                target[role][option] = unlockState[role][option];
            }
        }

    }

    /**
     * Bullets are dropped silently when there is no bullet list.
     */
    private void addBullet(EnemyPlane bullet) {
        if (game.bulletManager != null) {
            game.bulletManager.add(bullet);
        }
    }

    /**
     * Builds a bullet of the given kind. Kind 0 is the 4 by 12 main shot with damage 10, moving up
     * at 12. Kinds 2 and 3 are 1-pixel wing shots flying up-left and up-right with damage 4. Kind
     * 6 is the weaker side shot, and kind 11 is the bomb bullet with a random frame from 0 to 4.
     * Kinds 0 and 6 shift x by 11 so the shot leaves near the middle of the 29-pixel ship. Any
     * other kind keeps the new object's defaults.
     */
    private EnemyPlane createBullet(int x, int y, int kind) {
        EnemyPlane bullet = new EnemyPlane();
        bullet.frame = -1;
        switch (kind) {
            case 0:
                bullet.type = 1;
                bullet.posX = x + 11;
                bullet.posY = y;
                bullet.width = 4;
                bullet.height = 12;
                bullet.velY = -12;
                bullet.velX = 0;
                bullet.damage = 10;
                break;
            case 2:
                bullet.type = kind;
                bullet.posX = x;
                bullet.posY = y;
                bullet.width = 1;
                bullet.height = 1;
                bullet.velY = -8;
                bullet.velX = -8;
                bullet.damage = 4;
                bullet.tag = 1;
                break;
            case 3:
                bullet.type = kind;
                bullet.posX = x;
                bullet.posY = y;
                bullet.width = 1;
                bullet.height = 1;
                bullet.velY = -8;
                bullet.velX = 8;
                bullet.damage = 4;
                bullet.tag = 2;
                break;
            case 6:
                bullet.type = 6;
                bullet.posX = x + 11;
                bullet.posY = y;
                bullet.width = 4;
                bullet.height = 12;
                bullet.velY = -12;
                bullet.velX = 0;
                bullet.damage = 4;
                break;
            case 11:
                bullet.type = 11;
                bullet.posX = x;
                bullet.posY = y;
                bullet.width = 14;
                bullet.height = 16;
                bullet.velY = -12;
                bullet.velX = 0;
                bullet.damage = 10;
                bullet.frame = GraphicsUtil.randomInt(0, 4);
        }

        // Every kind, bomb bullets included, gets the current role's level bonus. For example,
        // role 1 at level 3 turns a damage-10 shot into 10 + 7 = 17.
        bullet.damage += levelPower[roleType][this.levels[roleType]];
        return bullet;
    }

    /**
     * Ignored when dead. A direction key sets type 2 and a velocity on its own axis; the other
     * axis keeps its previous value.
     */
    public void onKeyPressed(int keyCode) {
        if (this.alive) {
            // Each direction accepts both a MIDP game-action code (UP 1, LEFT 2, RIGHT 5, DOWN 6,
            // FIRE 8) and an ASCII digit key ('2', '4', '6', '8', '5'). Speed is 6 plus
            // speedBonus, so role 1 moves 8.
            switch (keyCode) {
                case Canvas.UP:
                case Canvas.KEY_NUM2:
                    this.type = 2;
                    this.velY = -6 - this.speedBonus[roleType];
                    break;
                case Canvas.LEFT:
                case Canvas.KEY_NUM4:
                    this.type = 2;
                    this.aimMode = 1;
                    this.velX = -6 - this.speedBonus[roleType];
                    break;
                case Canvas.RIGHT:
                case Canvas.KEY_NUM6:
                    this.type = 2;
                    this.aimMode = 2;
                    this.velX = 6 + this.speedBonus[roleType];
                    break;
                case Canvas.DOWN:
                case Canvas.KEY_NUM8:
                    this.type = 2;
                    this.velY = 6 + this.speedBonus[roleType];
                    break;
                case Canvas.FIRE:
                case Canvas.KEY_NUM5:
                    // A bomb starts only if none is running and one is left. It returns the ship
                    // to idle, turns on the halo and spends a bomb.
                    if (!this.firing && this.bombs > 0) {
                        this.firing = true;
                        this.blinking = true;
                        this.animFrame = 0;
                        this.type = 1;
                        this.resetFrame();
                        this.fireTimer = 0;
                        --this.bombs;
                        this.game.bulletManager.reset();
                    }
                    break;
                case Canvas.KEY_NUM7:
                    // While option 0 is locked, key 7 hands off to the game and returns. Once
                    // unlocked, the key toggles the side guns on and off.
                    if (unlockState[roleType][0] == 0) {
                        this.game.useAssistFire();
                        return;
                    }

                    if (shotEnabled[roleType][0] == 1) {
                        shotEnabled[roleType][0] = 0;
                    } else {
                        shotEnabled[roleType][0] = 1;
                    }
                    break;
                case Canvas.KEY_NUM9:
                    // Same for option 1 and key 9, with the wing guns.
                    if (unlockState[roleType][1] == 0) {
                        this.game.useDoubleGun();
                        return;
                    }
                    if (shotEnabled[roleType][1] == 1) {
                        shotEnabled[roleType][1] = 0;
                    } else {
                        shotEnabled[roleType][1] = 1;
                    }
            }

        }
    }

    /**
     * Any released key stops a moving ship and zeros both velocities, so diagonal movement ends as
     * soon as either key is let go.
     */
    public void onKeyReleased(int keyCode) {
        if (this.type == 2) {
            this.type = 1;
            this.velX = 0;
            this.velY = 0;
        }

    }
}
