/*
 * Runs one boss stage of a vertical shooter drawn on a 240 by 320 screen. The constructor loads
 * images and places the player, and renderFrame, called once per frame, draws the scrolling
 * background, the dialogue or the live game, then either advances to the next stage or shows the
 * mission-complete screen. Static Vectors hold bullets, enemies, particle puffs and explosions.
 * Spawner statics hold the player position, fire mode and lives, and GameCanvas statics choose the
 * stage through bossType. In a live frame the order is: respawn, spawn, enemy shots, collisions,
 * player fire, bisha, then updateSprites to move, shoot and cull enemies.
 */
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class BossStage {

    /**
     * Owning canvas. Its dialogue arrays, dialogIndex, drawWarning and initStage are used from
     * renderFrame.
     */
    private GameCanvas game;
    /**
     * Player object. Its position lives in the static Spawner.x and Spawner.y, while size, step,
     * alive, invincible, hitPoints, blinkFrame and fireTimer are read from this instance.
     */
    private Spawner player;
    /**
     * The enemy created this frame. While spawnPending is set it is placed by type and appended to
     * sprites. The stage-clear drawing also reads its x and y.
     */
    private Enemy spawnSprite;
    /**
     * Counts live frames. Once it passes 100 it clears player.invincible and restarts from 0.
     */
    private int invincibleTimer = 0;
    /**
     * Column of the four-frame boss bullet strip. It is shared by all boss bullets, so each bullet
     * drawn in a frame advances it once.
     */
    private int bossShotFrame = 0;
    private Random random;
    /**
     * Holds the shots of both sides. Kind 0 are player shots and kind 1 are enemy shots. Each new
     * BossStage replaces this Vector.
     */
    public static Vector bullets;
    /**
     * Holds every Enemy on screen, including the boss and crates. Removal happens in
     * updateSprites, in the bisha pass and on body collisions.
     */
    private static Vector sprites;
    /**
     * Holds ParticleSystem puffs added by spawnEffect. At most four are kept.
     */
    private static Vector puffs;
    /**
     * Holds Settings objects drawn as explosion frames by updateExplosions.
     */
    private static Vector explosions;
    private Image bgMap1;
    private Image bgMap2;
    private Image bgMap3;
    /**
     * Background scroll offset, cycling from 0 through 321. It also serves as the frame clock for
     * spawn timing and most animation checks. The screen shake adds or subtracts 6 from it.
     */
    static int scrollY;
    /**
     * Counts background wraps. When it reaches 6, the boss fight starts.
     */
    private int loops;
    private Image playerImage;
    /**
     * Player sheet column chosen by movePlayer: 1 when moving right, 2 when moving left, 0 when
     * moving vertically.
     */
    static int playerFrame;
    private Image playerShotImage;
    private Image enemyShotImage;
    private Image hitImage;
    private Image enemyImage;
    /**
     * The three enemy sheets are static. One of them is copied into enemyImage whenever a type 10
     * enemy spawns, depending on bossType.
     */
    private static Image enemySheet1;
    private static Image enemySheet2;
    private static Image enemySheet3;
    /**
     * Counts updateSprites calls. It drives the two-frame type 10 animation every sixth call.
     */
    private int frameCount;
    private Image planeImage;
    private Image turretImage;
    /**
     * Turret sheet column: 0 or 2 by side, 1 or 3 while firing.
     */
    private int turretFrame;
    /**
     * Set by the spawn checks and cleared once the pending spawnSprite has been placed and added
     * to sprites.
     */
    private boolean spawnPending;
    /**
     * Set by drawEnemyShots when a type 13 bullet is drawn, and cleared at the end of
     * updateSprites. Because drawEnemyShots runs first in a frame, turrets drawn later in that
     * frame see it.
     */
    private boolean turretFiring;
    /**
     * Static value set to 25 for a firing left turret and 0 for a firing right one. It is not read
     * in this class.
     */
    static int turretOffset;
    private Image bossImage;
    private Image bossSheet1;
    private Image bossSheet2;
    private Image bossSheet3;
    /**
     * Boss animation column shared by the live boss drawing and the stage-clear drawing. It is
     * static, so the constructor resets it.
     */
    private static int animFrame = 0;
    private Image bossShotImage1;
    private Image bossShotImage2;
    private Image bossShotImage3;
    private Image bossShotImage;
    private Image bombImage;
    /**
     * Running total of enemy.points for each enemy destroyed by a normal player shot.
     */
    private static int score;
    /**
     * Starts true and is not changed in this class. While it is true, kind 1 effects add puffs and
     * updatePuffs draws them.
     */
    private boolean effectsEnabled = true;
    /**
     * Frames of shake left. It is set to 15 on a player death.
     */
    private byte shakeTimer;
    /**
     * Counts frames spent down, across all deaths. A respawn happens each time it reaches a
     * multiple of 30.
     */
    private int respawnTimer;
    private Image bishaImage1;
    private Image bishaImage2;
    /**
     * Static switch for the special attack. renderFrame draws it for 16 frames, and
     * checkCollisions wipes non-boss enemies while it is set.
     */
    static boolean bishaActive = false;
    private int bishaFrame = 0;
    /**
     * bossReady and bossFight are both set when loops reaches 6. bossFight stops the regular
     * spawns, and bossSpawns caps boss creation at one.
     */
    private boolean bossReady = false;
    private boolean bossFight = false;
    private int bossSpawns = 0;
    /**
     * Set when the boss hp reaches 0. It starts the clear animation and then the stage change.
     */
    private boolean stageClearing;
    private int clearTimer = 0;
    /**
     * Static flag. While true, renderFrame draws the talk screen instead of the live game, so
     * nothing spawns, moves or collides. It is set again when the boss appears.
     */
    static boolean showDialogue = true;
    /**
     * Index of the dialogue line where red text starts. On the mission-complete screen it is
     * reused as a frame counter.
     */
    private static int dialogueLine;
    /**
     * Small proportional font used both to measure characters for wrapping and for the line height
     * of the dialogue text.
     */
    private static Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    private Image bossSprite1;
    private Image bossSprite2;
    private Image bossSprite3;
    private Image heroPortrait;
    private Image talkBubble;
    /**
     * Wrapped lines of the current dialogue text. They are rebuilt from GameCanvas.currentLine on
     * every dialogue frame.
     */
    private String[] dialogueLines;
    /**
     * While true, renderFrame only calls game.drawWarning, besides drawing explosions. A stage
     * clear sets it again.
     */
    static boolean introPlayed = true;
    private Image missionCompleteImage;
    private Image bloodImage;
    private Image gunImage1;
    private Image gunImage2;
    private Image gunImage3;

    /**
     * Rebuilds the four shared Vectors, loads every stage image, resets animFrame, bishaActive and
     * clearTimer, then creates the 31 by 35 player and lets configureDifficulty place it.
     */
    public BossStage(GameCanvas game) {
        this.game = game;	//主程序对象
        bullets = new Vector();	//子弹容器
        sprites = new Vector();	//敌人容器
        puffs = new Vector();	//特效容器
        explosions = new Vector();	//爆炸特效容器
        random = new Random();
        if (playerImage == null) {	//如果为空就加载资源
            //飞机资源
            playerImage = GameCanvas.loadImage("/jiti01.png");
            //玩家子弹资源
            playerShotImage = GameCanvas.loadImage("/es3.png");
            //敌人子弹资源
            enemyShotImage = GameCanvas.loadImage("/es1.png");
            hitImage = GameCanvas.loadImage("/es2.png");
            //小怪资源
            enemySheet1 = GameCanvas.loadImage("/g1.png");
            enemySheet2 = GameCanvas.loadImage("/g2.png");
            enemySheet3 = GameCanvas.loadImage("/g3.png");
            turretImage = GameCanvas.loadImage("/g4.png");
            planeImage = GameCanvas.loadImage("/plane.png");
            //boss资源
            bossSheet1 = GameCanvas.loadImage("/BOOS1.png");
            bossSheet2 = GameCanvas.loadImage("/BOOS2.png");
            bossSheet3 = GameCanvas.loadImage("/boos3.png");
            //boss子弹资源
            bossShotImage1 = GameCanvas.loadImage("/000.png");
            bossShotImage2 = GameCanvas.loadImage("/111.png");
            bossShotImage3 = GameCanvas.loadImage("/222.png");
            //爆炸特效
            bombImage = GameCanvas.loadImage("/bomb1.png");
            //箱子资源
            gunImage1 = GameCanvas.loadImage("/G21.png");
            gunImage2 = GameCanvas.loadImage("/G22.png");
            gunImage3 = GameCanvas.loadImage("/G23.png");
            //血量
            bloodImage = GameCanvas.loadImage("/blood.png");
        }
        // animFrame and bishaActive are static, so values left by an earlier stage would otherwise
        // carry into this one.
        animFrame = 0;
        bishaActive = false;
        clearTimer = 0;

        //玩家对象
        player = new Spawner(playerImage, 31, 35);
        configureDifficulty();//配置难度
    }

    /**
     * Maps GameCanvas.bulletLevel to a Spawner.spawnMode shot pattern and speedLevel to a fire
     * interval. A level outside 0 to 2 leaves the previous value in place. Example: speedLevel 2
     * sets fireInterval 10, and since fireTimer must exceed it, the player fires every 11th frame.
     */
    private void configureDifficulty() {
        switch (GameCanvas.bulletLevel) {
        case 0:
            Spawner.spawnMode = 0;
            break;
        case 1:
            Spawner.spawnMode = 1;
            break;
        // Bullet level 2 selects mode 3, the four-shot spread in renderFrame. The fire switch
        // there has no mode 2.
        case 2:
            Spawner.spawnMode = 3;
        }

        switch (GameCanvas.speedLevel) {
        case 0:
            Spawner.fireInterval = 20;
            break;
        case 1:
            Spawner.fireInterval = 15;
            break;
        case 2:
            Spawner.fireInterval = 10;
        }

        // Places the player centred horizontally on a 240-wide screen and flush with the bottom of
        // a 320-high screen. For width 31 and height 35 this gives x 120 - 15 = 105 and y 285.
        Spawner.x = 120 - (this.player.width >> 1);
        Spawner.y = 320 - this.player.height;
        // step is the movement per key event in movePlayer; 4 means 4 pixels.
        this.player.step = 4;
        // This method also runs from respawnPlayer, so each respawn resets position, speed, fire
        // settings, and sets alive and invincible again.
        this.player.alive = true;
        // invincible marks the player as untouchable. Collision checks skip the player while it
        // is set, and it is cleared only after invincibleTimer passes 100 frames in renderFrame.
        this.player.invincible = true;
        // With autoFire on, renderFrame fires on the fireInterval timer without any key press.
        Spawner.autoFire = true;
    }

    public final void renderFrame() {
        // Nothing is drawn or updated while Constants.running is false.
        if (Constants.running) {
            // bossType 0, 1 and 2 are the three stages. A value above 2 means all stages are
            // cleared.
            if (GameCanvas.bossType > 2) {
                if (this.missionCompleteImage == null) {
                    this.missionCompleteImage = GameCanvas.loadImage("/MISSONCOMPLETE.png");
                }

                GameCanvas.graphics.drawImage(this.missionCompleteImage, 0, 0, 20);
                // dialogueLine doubles as a frame counter on the mission-complete screen. After 35
                // frames control returns to state 2, bossType resets to 0 and the run ends, so
                // the menu skips Continue.
                ++dialogueLine;
                if (dialogueLine > 35) {
                    GameCanvas.state = 2;
                    GameCanvas.bossType = 0;
                    Constants.running = false;
                    return;
                }
            } else {
                // While introPlayed is set the warning is shown and no stage logic runs.
                if (introPlayed) {
                    this.game.drawWarning();
                } else {
                    //玩家状态
                    if (!this.player.alive && showDialogue) {
                        this.respawnPlayer();//复活
                    }

                    BossStage background = this;
                    //关卡数
                    switch (GameCanvas.bossType) {
                    case 0:
                        if (background.bgMap1 == null) {
                            background.bgMap1 = GameCanvas.loadImage("/map01.png");
                        }

                        // Anchor 20 is TOP|LEFT in MIDP Graphics, so the image's top-left corner
                        // is placed at the given point.
                        GameCanvas.graphics.drawImage(background.bgMap1, 0, scrollY, 20);//循环背景
                        GameCanvas.graphics.drawImage(background.bgMap1, 0, scrollY - 320, 20);
                        break;
                    case 1:
                        background.bgMap1 = null;
                        if (background.bgMap2 == null) {
                            background.bgMap2 = GameCanvas.loadImage("/map02.png");
                        }

                        GameCanvas.graphics.drawImage(background.bgMap2, 0, scrollY, 20);
                        GameCanvas.graphics.drawImage(background.bgMap2, 0, scrollY - 320, 20);
                        break;
                    case 2:
                        background.bgMap2 = null;
                        if (background.bgMap3 == null) {
                            background.bgMap3 = GameCanvas.loadImage("/map03.png");
                        }
                        //渲染图片，20是左上角
                        GameCanvas.graphics.drawImage(background.bgMap3, 0, scrollY, 20);
                        GameCanvas.graphics.drawImage(background.bgMap3, 0, scrollY - 320, 20);
                    }

                    int nextScroll;
                    // scrollY climbs by one per frame until it passes 320. From 321 it wraps to 0,
                    // so one cycle is 322 frames and loops counts each wrap.
                    if (scrollY > 320) {
                        nextScroll = 0;
                    } else {
                        nextScroll = ++scrollY;
                    }

                    scrollY = nextScroll;
                    if (nextScroll == 0) {
                        this.loops++;
                    }

                    // Dialogue frames skip all gameplay below.
                    if (showDialogue) {
                        BossStage dialogue = this;
                        if (this.heroPortrait == null) {
                            dialogue.heroPortrait = GameCanvas.loadImage("/zhujue.png");
                            dialogue.talkBubble = GameCanvas.loadImage("/talk.png");
                        }

                        //boos对话
                        switch (GameCanvas.bossType) {
                        case 0:
                            if (dialogue.bossSprite1 == null) {
                                dialogue.bossSprite1 = GameCanvas.loadImage("/boss01.png");
                            }

                            if (!GameCanvas.useFirstDialog) {
                                GameCanvas.currentLine = dialogue.game.jideDialogTwo[dialogue.game.dialogIndex];
                            } else {
                                GameCanvas.currentLine = dialogue.game.jideDialog[dialogue.game.dialogIndex];
                            }
                            break;
                        case 1:
                            dialogue.bossSprite1 = null;
                            if (dialogue.bossSprite2 == null) {
                                dialogue.bossSprite2 = GameCanvas.loadImage("/boss02.png");
                            }

                            if (!GameCanvas.useFirstDialog) {
                                GameCanvas.currentLine = dialogue.game.mayaDialogTwo[dialogue.game.dialogIndex];
                            } else {
                                GameCanvas.currentLine = dialogue.game.mayaDialog[dialogue.game.dialogIndex];
                            }
                            break;
                        case 2:
                            if (dialogue.bossSprite3 == null) {
                                dialogue.bossSprite3 = GameCanvas.loadImage("/boss03.png");
                            }

                            if (!GameCanvas.useFirstDialog) {
                                GameCanvas.currentLine = dialogue.game.andersonDialogTwo[dialogue.game.dialogIndex];
                            } else {
                                GameCanvas.currentLine = dialogue.game.andersonDialog[dialogue.game.dialogIndex];
                            }
                        }

                        // Odd dialogue indexes show the hero portrait and even indexes show the
                        // current stage's boss portrait.
                        switch (GameCanvas.bossType) {
                        case 0:
                            if (dialogue.game.dialogIndex % 2 == 1) {
                                GameCanvas.drawClipped(dialogue.heroPortrait, 0, 4, 65, 70, 153, 0, GameCanvas.graphics);
                            } else {
                                GameCanvas.drawClipped(dialogue.bossSprite1, 0, 90, 28, 151, 190, 0, GameCanvas.graphics);
                            }
                            break;
                        case 1:
                            if (dialogue.game.dialogIndex % 2 == 1) {
                                GameCanvas.drawClipped(dialogue.heroPortrait, 0, 4, 65, 70, 153, 0, GameCanvas.graphics);
                            } else {
                                GameCanvas.drawClipped(dialogue.bossSprite2, 0, 90, 28, 151, 190, 0, GameCanvas.graphics);
                            }
                            break;
                        case 2:
                            if (dialogue.game.dialogIndex % 2 == 1) {
                                GameCanvas.drawClipped(dialogue.heroPortrait, 0, 4, 65, 70, 153, 0, GameCanvas.graphics);
                            } else {
                                GameCanvas.drawClipped(dialogue.bossSprite3, 0, 90, 28, 151, 190, 0, GameCanvas.graphics);
                            }
                        }
                        //对话框
                        GameCanvas.drawClipped(dialogue.talkBubble, 0, 0, 218, 240, 80, 0, GameCanvas.graphics);
                        //新旧对话
                        int maxWidth = 190;
                        String text = GameCanvas.currentLine;
                        int start = 0;
                        int lineWidth = 0;
                        int lineIndex = 0;
                        Vector lineList = new Vector();
                        // The appended newline makes the loop flush the final segment. Without it,
                        // the text after the last break would not be drawn.
                        text = text + '\n';

                        for (int pos = 0; pos < text.length(); ++pos) {
                            //计算宽
                            lineWidth += font.charWidth(text.charAt(pos));
                            if (lineWidth > maxWidth || text.charAt(pos) == '&' || text.charAt(pos) == '\n') {
                                lineList.addElement(new String(text.substring(start, pos)));
                                start = pos;
                                if (text.charAt(pos) == '\n') {
                                    ++start;
                                }

                                // '&' 之后的行高亮显示
                                if (text.charAt(pos) == '&') {
                                    ++start;
                                    dialogueLine = lineIndex;
                                }

                                ++lineIndex;
                                lineWidth = 0;
                            }
                        }

                        // Copies the Vector into an array so the drawing loop can index it
                        // directly.
                        String[] lineArray = new String[lineList.size()];

                        for (int idx = 0; idx < lineList.size(); ++idx) {
                            lineArray[idx] = (String) lineList.elementAt(idx);
                        }

                        dialogue.dialogueLines = lineArray;

                        for (int idx = 0; idx < dialogue.dialogueLines.length; ++idx) {
                            if (idx == dialogueLine && idx != 0) {
                                GameCanvas.graphics.setColor(16711680);
                            }

                            // Anchor 17 is TOP|HCENTER, so each line is centred on x 120, starting
                            // at y 231 and stepping down by one font height.
                            GameCanvas.graphics.drawString(dialogue.dialogueLines[idx], 120, 231 + idx * font.getHeight(), 17);
                        }

                        System.gc();
                    } else {
                        // respawnPlayer acts only when the player is down, so in a live frame this
                        // call does nothing while the player is alive.
                        this.respawnPlayer();//复活
                        // This counter advances every live frame whatever the player state.
                        // Invincibility is cleared only when it passes 100.
                        ++this.invincibleTimer;
                        if (this.invincibleTimer > 100) {
                            this.player.invincible = false;
                            this.invincibleTimer = 0;
                        }

                        if (this.player.alive) {
                            GameCanvas.drawClipped(this.playerImage, playerFrame, Spawner.x, Spawner.y, this.player.width, this.player.height, 0, GameCanvas.graphics);
                        }

                        // While invincible, a second copy is drawn with blinkFrame as the sheet
                        // column. blinkFrame grows by one per frame and is reset to 0 or 3 on
                        // every third scroll step.
                        if (this.player.invincible) {
                            if (scrollY % 3 == 0) {
                                this.player.blinkFrame = this.player.blinkFrame != 0 ? 3 : 0;
                            }

                            GameCanvas.drawClipped(this.playerImage, this.player.blinkFrame, Spawner.x, Spawner.y, this.player.width, this.player.height, 0, GameCanvas.graphics);
                            this.player.blinkFrame++;
                        }

                        BossStage spawn = this;
                        // After six background wraps both boss flags are set. bossSpawns below 1
                        // lets the boss be created only once.
                        if (this.loops == 6) {
                            spawn.bossReady = true;
                            spawn.bossFight = true;
                        }
                        if (spawn.bossReady && spawn.bossSpawns < 1) {
                            switch (GameCanvas.bossType) {
                            case 0:
                                spawn.bossImage = spawn.bossSheet1;//加载boos图片
                                break;
                            case 1:
                                spawn.bossSheet1 = null;
                                spawn.bossImage = spawn.bossSheet2;
                                break;
                            case 2:
                                spawn.bossSheet2 = null;
                                spawn.bossImage = spawn.bossSheet3;
                            }

                            spawn.spawnSprite = new Enemy((byte) 11, spawn.bossImage);//生成
                            spawn.spawnPending = true;
                            ++spawn.bossSpawns;
                            // Creating the boss sets showDialogue, so play pauses for the boss
                            // conversation before the fight.
                            showDialogue = true;
                        }
                        // In stage 2 a plane is queued whenever scrollY mod 110 is 1. This check
                        // ignores bossFight, so planes keep coming during the boss fight.
                        if (GameCanvas.bossType == 2 && scrollY % 110 == 1) {
                            if (spawn.planeImage == null) {
                                spawn.planeImage = GameCanvas.loadImage("/plane.png");
                            }

                            spawn.spawnSprite = new Enemy((byte) 12, spawn.planeImage);
                            spawn.spawnPending = true;
                        }

                        // Before the boss fight, at most one regular spawn happens per frame, with
                        // the checks tried in order. Example: scrollY 1 passes the mod 50, 152 and
                        // 111 tests, but only the type 10 enemy is queued. At 153 the mod 50 test
                        // gives 3, so a plane is queued.
                        if (!spawn.bossFight) {
                            if (scrollY % 50 == 1) {
                                spawn.spawnSprite = new Enemy((byte) 10, spawn.enemyImage);
                                spawn.spawnPending = true;
                            } else if (scrollY % 152 == 1) {
                                spawn.spawnSprite = new Enemy((byte) 12, spawn.planeImage);
                                spawn.spawnPending = true;
                            } else if (scrollY % 111 == 1) {
                                spawn.spawnSprite = new Enemy((byte) 13, spawn.turretImage);
                                spawn.spawnPending = true;
                            } else if (scrollY % 88 == 0) {
                                spawn.spawnSprite = new Enemy((byte) 14, spawn.gunImage1);
                                spawn.spawnPending = true;
                            }
                        }
						//生成准备好
                        if (spawn.spawnPending) {
                            switch (spawn.spawnSprite.type) {
                            case 10:{//敌机
    							// randomInt(5) returns 0 to 4. The enemy enters either at y -140
    							// above the screen or at x -140 left of it.
    							switch (spawn.randomInt(5)) {
    								case 0:
    									spawn.spawnSprite.x = 60;
    									spawn.spawnSprite.y = -140;
    									break;
    								case 1:
    									spawn.spawnSprite.x = Constants.baseX;
    									spawn.spawnSprite.y = -140;
    									break;
    								case 2:
    									spawn.spawnSprite.x = 180;
    									spawn.spawnSprite.y = -140;
    									break;
    								case 3:
    									spawn.spawnSprite.x = Constants.baseX;
    									spawn.spawnSprite.y = -140;
    									break;
    								case 4:
    									spawn.spawnSprite.x = -140;
    									spawn.spawnSprite.y = Constants.rangeFar;
    									break;
    								case 5:
    									spawn.spawnSprite.x = 380;
    									spawn.spawnSprite.y = Constants.rangeFar << 1;
    							}
    	
    							// The stage picks the enemy sheet and size, and widens the aiMode
    							// range: 0 to 1 in stage 0, 0 to 3 in stage 1, 0 to 6 in stage 2.
    							switch (GameCanvas.bossType) {
    								case 0:
    									spawn.enemyImage = enemySheet1;
    									spawn.spawnSprite.width = 30;
    									spawn.spawnSprite.height = 31;
    									spawn.spawnSprite.aiMode = spawn.randomInt(2);
    									break;
    								case 1:
    									spawn.enemyImage = enemySheet2;
    									spawn.spawnSprite.width = 30;
    									spawn.spawnSprite.height = 31;
    									spawn.spawnSprite.aiMode = spawn.randomInt(4);
    									break;
    								case 2:
    									spawn.enemyImage = enemySheet3;
    									spawn.spawnSprite.width = 34;
    									spawn.spawnSprite.height = 31;
    									spawn.spawnSprite.aiMode = spawn.randomInt(7);
    							}
							}

                                spawn.spawnPending = false;
                                sprites.addElement(spawn.spawnSprite);//添加到敌人容器
                                break;
                            case 11:
                                // The boss enters at Constants.baseX, 140 pixels above the top.
                                // Its size and bullet image depend on the stage.
                                spawn.spawnSprite.x = Constants.baseX;
                                spawn.spawnSprite.y = -140;
                                sprites.addElement(spawn.spawnSprite);
                                spawn.spawnPending = false;
                                switch (GameCanvas.bossType) {
                                case 0:
                                    spawn.bossShotImage = spawn.bossShotImage1;//boss子弹图片
                                    spawn.spawnSprite.width = 70;
                                    spawn.spawnSprite.height = 66;//boss图片宽高
                                    break;
                                case 1:
                                    spawn.bossShotImage = spawn.bossShotImage2;
                                    spawn.spawnSprite.width = 76;
                                    spawn.spawnSprite.height = 79;
                                    break;
                                case 2:
                                    spawn.bossShotImage = spawn.bossShotImage3;
                                    spawn.spawnSprite.width = 92;
                                    spawn.spawnSprite.height = 91;
                                }
                                break;
                            case 12:
                                // The plane gets a random x that keeps the image inside the 240
                                // width, and a y that puts its bottom edge on the screen's bottom
                                // edge.
                                spawn.spawnSprite.x = spawn.randomInt(240 - spawn.planeImage.getWidth());
                                spawn.spawnSprite.y = 320 - spawn.planeImage.getHeight();
                                spawn.spawnSprite.width = 86;
                                spawn.spawnSprite.height = 86;
                                spawn.spawnSprite.aiMode = 9;
                                sprites.addElement(spawn.spawnSprite);
                                spawn.spawnPending = false;
                                break;
                            case 13:
                                // The turret gets x 0 or 1. updateSprites then keeps 0 as the left
                                // edge and moves any other value to the right edge, 240 minus a
                                // quarter of the sheet width.
                                spawn.spawnSprite.x = spawn.randomInt(2);
                                spawn.spawnSprite.y = 0;
                                spawn.spawnSprite.width = 32;
                                spawn.spawnSprite.height = 27;
                                sprites.addElement(spawn.spawnSprite);
                                spawn.spawnPending = false;
                                break;
                            case 14:
                                // The crate kind picks one of three images and its size, and the
                                // kind is kept in crateKind for drawing.
                                switch (spawn.randomInt(3)) {
                                case 0:
                                    spawn.spawnSprite.width = 32;
                                    spawn.spawnSprite.height = 35;
                                    spawn.spawnSprite.crateKind = 0;
                                    break;
                                case 1:
                                    spawn.spawnSprite.width = 32;
                                    spawn.spawnSprite.height = 28;
                                    spawn.spawnSprite.crateKind = 1;
                                    break;
                                case 2:
                                    spawn.spawnSprite.width = 27;
                                    spawn.spawnSprite.height = 24;
                                    spawn.spawnSprite.crateKind = 2;
                                }

                                spawn.spawnSprite.x = RandomUtil.randomInt(30, 180);
                                spawn.spawnSprite.y = 0;
                                sprites.addElement(spawn.spawnSprite);
                                spawn.spawnPending = false;
                            }
                        }
                        // Enemy shots are moved and drawn before collisions, so the hits tested
                        // this frame use the new bullet positions.
                        this.drawEnemyShots();
                        // The timer is decremented, then scrollY moves +6 on even values and -6 on
                        // odd ones. From 15, the values 14 through 0 give eight +6 steps and seven
                        // -6 steps, a net shift of 6.
                        if (shakeTimer > 0) {
                            this.shakeTimer--;
                            scrollY = (this.shakeTimer % 2 == 0) ? (scrollY + 6) : (scrollY - 6);
                        }

                        this.updatePuffs();
                        if (this.player.alive) {
                            //碰撞检测：敌机与飞机子弹，敌机，boos与飞机子弹，boos，箱子与飞机
                            this.checkCollisions();
                            //飞机发射子弹,散射
                            if (Spawner.autoFire && ++this.player.fireTimer > Spawner.fireInterval) {
                                switch (Spawner.spawnMode) {
                                case 0:
                                    Spawner.spawnBullet(Spawner.x + 4, Spawner.y - 2, (byte) 0, 23, 15);
                                    break;
                                case 1:
                                    Spawner.spawnBullet(Spawner.x - 8, Spawner.y - 2, (byte) 0, 23, 15);
                                    Spawner.spawnBullet(Spawner.x + 8, Spawner.y - 2, (byte) 0, 23, 15);
                                    break;
                                case 3:
                                    Spawner.spawnBullet(Spawner.x - 8, Spawner.y - 2, (byte) 0, 23, 15);
                                    Spawner.spawnBullet(Spawner.x + 8, Spawner.y - 2, (byte) 0, 23, 15);
                                    Spawner.spawnBullet(Spawner.x - 8, Spawner.y - 2, (byte) 4, 23, 15);
                                    Spawner.spawnBullet(Spawner.x + 8, Spawner.y - 2, (byte) 5, 23, 15);
                                }

                                this.player.fireTimer = 0;
                            }
                            this.drawPlayerShots();
                        }
                        //绘制必杀技
                        if (bishaActive && Spawner.bishaCount > 0) {

                            if (this.bishaImage1 == null) {
                                this.bishaImage1 = GameCanvas.loadImage("/ebisha01.png");
                                this.bishaImage2 = GameCanvas.loadImage("/bisha02.png");
                            }
                            if (++this.bishaFrame % 2 == 1) {
                                GameCanvas.drawClipped(this.bishaImage1, 0, Spawner.x - 15, Spawner.y - 270, 60, 280, 0, GameCanvas.graphics);
                            } else {
                                GameCanvas.drawClipped(this.bishaImage2, 0, Spawner.x - 15, Spawner.y - 270, 60, 280, 0, GameCanvas.graphics);
                            }

                            if (this.bishaFrame > 15) {
                                bishaActive = false;
                                Spawner.bishaCount--;
                                this.bishaFrame = 0;
                            }
                        }
                        //绘制boos，小怪id10，以及箱子的开启实现
                        this.updateSprites();
                    }
                }

                BossStage clearing;
                // During the clear phase, the dead boss is drawn flickering between two sheet
                // columns for about 50 frames, then the next stage is set up.
                if (this.stageClearing) {
                    clearing = this;
                    switch (GameCanvas.bossType) {
					 case 0:
						 if (scrollY % 3 == 0) {
						 // animFrame flips between 0 and 3 on every third scroll step. The frame
						 // width is a quarter of the sheet.
						 animFrame = animFrame == 3 ? 0 : 3;
						 }

						 GameCanvas.drawClipped(clearing.bossImage, animFrame, clearing.spawnSprite.x, clearing.spawnSprite.y, clearing.bossImage.getWidth() >> 2, clearing.bossImage.getHeight(), 0, GameCanvas.graphics);
						 break;
					 case 1:
						 if (scrollY % 3 == 0) {
						 animFrame = animFrame == 4 ? 0 : 4;
						 }

						 GameCanvas.drawClipped(clearing.bossImage, animFrame, clearing.spawnSprite.x, clearing.spawnSprite.y, clearing.bossImage.getWidth() / 5, clearing.bossImage.getHeight(), 0, GameCanvas.graphics);
						 break;
					 case 2:
						 // Stage 2 also advances clearTimer here, and again below, so it passes 50
						 // after 26 frames from 0 instead of 51.
						 ++clearTimer;
						 if (clearTimer % 3 == 0) {
						 animFrame = animFrame == 2 ? 0 : 2;
						 }

						 GameCanvas.drawClipped(clearing.bossSheet3, animFrame, clearing.spawnSprite.x, clearing.spawnSprite.y, clearing.bossImage.getWidth() / 3, clearing.bossImage.getHeight(), 0, GameCanvas.graphics);
                    }

                    ++clearTimer;
                    // After the clear animation, the stage number goes up and every stage image is
                    // released before System.gc, so the next stage can load its own images.
                    if (clearTimer > 50) {
                        bishaActive = false;
                        //boos关卡加1
                        GameCanvas.bossType++;
                        clearing = this;
                        playerImage = null;
                        clearing.playerShotImage = null;
                        clearing.enemyShotImage = null;
                        clearing.hitImage = null;
                        enemySheet1 = null;
                        enemySheet2 = null;
                        enemySheet3 = null;
                        clearing.turretImage = null;
                        clearing.bossSheet1 = null;
                        clearing.bossSheet2 = null;
                        clearing.bossSheet3 = null;
                        clearing.bossShotImage1 = null;
                        clearing.bossShotImage2 = null;
                        clearing.bossShotImage3 = null;
                        clearing.bombImage = null;
                        clearing.gunImage1 = null;
                        clearing.gunImage2 = null;
                        clearing.gunImage3 = null;
                        clearing.bloodImage = null;
                        System.gc();
                        //还没到最后一关
                        if (GameCanvas.bossType <= 2) {
                            introPlayed = true;
                            showDialogue = true;
                            this.game.initStage();
                        }

                        introPlayed = true;
                        stageClearing = false;
                    }
                }

                // Explosions are drawn last, on top of everything else. This also happens during
                // the warning and dialogue frames.
                this.updateExplosions();
            }
        }
    }
    //绘制boos，小怪id10，以及箱子的开启实现
    private void updateSprites() {
        // Each enemy is updated with the player's x, stepped along its frame direction, marked
        // invisible once far off screen, allowed to fire, drawn by type, and removed if invisible.
        ++this.frameCount;

        for (int index = 0; index < sprites.size(); ++index) {
            Enemy enemy = (Enemy) sprites.elementAt(index);
            Enemy current = enemy;
            Enemy mover = enemy;
            enemy.update(Spawner.x);
			
            // frame sets the travel direction: 0 down, 1 up, 2 left, 3 right. Each step moves by
            // speed pixels.
            switch (mover.frame) {
            case 0:
                mover.y += mover.speed;
                break;
            case 1:
                mover.y -= mover.speed;
                break;
            case 2:
                mover.x -= mover.speed;
                break;
            case 3:
                mover.x += mover.speed;
            }

            // onScreen becomes true once y passes 0, and allows the sprite to shoot.
            if (mover.y > 0) {
                mover.onScreen = true;
            }

            // Off-screen limits reach 150 pixels past every edge, so sprites that spawn at -140
            // are not culled before they enter.
            if (mover.x < -150 || mover.x > 390 || mover.y < -150 || mover.y > 470) {
                mover.visible = false;
            }

            // Crates (type 14) never shoot.
            if (current.type != 14) {
                int heroX = Spawner.x;
                Enemy shooter = current;
                if (current.onScreen && ++shooter.fireTimer > shooter.fireInterval) {
                    // Weapon 0 fires one 6 by 6 shot and weapon 1 three shots. Weapon 2 aims: with
                    // shooter x 50 and player x 100 the gap of 50 exceeds 30, so direction 7 is
                    // used. A gap of 30 or less fires straight with direction 1. Weapon 3 fires
                    // five shots.
                    switch (shooter.weapon) {
                    case 0:
                        shooter.fireBullet((byte) 1, 6, 6);
                        break;
                    case 1:
                        shooter.fireBullet((byte) 1, 8, 8);
                        shooter.fireBullet((byte) 6, 8, 8);
                        shooter.fireBullet((byte) 7, 8, 8);
                        break;
                    case 2:
                        if (shooter.x < heroX && heroX - shooter.x > 30) {
                            shooter.fireBullet((byte) 7, 8, 8);
                        } else if (shooter.x > heroX && shooter.x - heroX > 30) {
                            shooter.fireBullet((byte) 6, 8, 8);
                        } else {
                            shooter.fireBullet((byte) 1, 8, 8);
                        }
                        break;
                    case 3:
                        shooter.fireBullet((byte) 1, 8, 8);
                        shooter.fireBullet((byte) 6, 8, 8);
                        shooter.fireBullet((byte) 7, 8, 8);
                        shooter.fireBullet((byte) 8, 8, 8);
                        shooter.fireBullet((byte) 9, 8, 8);
                    }

                    shooter.fireTimer = 0;
                }
            }

            switch (current.type) {
            case 10: //小怪
                // Type 10 sheets hold two columns, and the frame flips between them every sixth
                // call.
                if (this.frameCount % 6 == 1) {
                    if (current.animFrame == 0) {
                        current.animFrame++;
                    } else {
                        current.animFrame = 0;
                    }
                }
				
                GameCanvas.drawClipped(enemyImage, current.animFrame, current.x, current.y, enemyImage.getWidth() >> 1, enemyImage.getHeight(), 0, GameCanvas.graphics);
                break;
            case 11:
                // Each boss sheet is cut into equal columns: four in stage 0, five in stage 1,
                // three in stage 2. The cycle runs 0 to 2, 0 to 3 and 0 to 1 respectively,
                // stepping every fifth scroll step.
                switch (GameCanvas.bossType) {
                case 0:
                    if (scrollY % 5 == 0) {
                        animFrame = animFrame == 2 ? 0 : ++animFrame;
                    }

                    GameCanvas.drawClipped(bossImage, animFrame, current.x, current.y, bossImage.getWidth() >> 2, bossImage.getHeight(), 0, GameCanvas.graphics);
                    break;
                case 1:
                    if (scrollY % 5 == 0) {
                        animFrame = animFrame == 3 ? 0 : ++animFrame;
                    }

                    GameCanvas.drawClipped(bossImage, animFrame, current.x, current.y, bossImage.getWidth() / 5, bossImage.getHeight(), 0, GameCanvas.graphics);
                    break;
                case 2:
                    if (scrollY % 5 == 0) {
                        animFrame = animFrame == 1 ? 0 : ++animFrame;
                    }

                    GameCanvas.drawClipped(bossSheet3, animFrame, current.x, current.y, bossImage.getWidth() / 3, bossImage.getHeight(), 0, GameCanvas.graphics);
                }

                // The health bar is drawn at the right edge from y 20, clipped to a height of
                // current.hp pixels, so it shrinks as the boss is hit.
                GameCanvas.drawClipped(bloodImage, 0, 240 - bloodImage.getWidth(), 20, bloodImage.getWidth(), current.hp, 0, GameCanvas.graphics);
                break;
            case 12:
                GameCanvas.drawClipped(planeImage, 0, current.x, current.y, planeImage.getWidth(), planeImage.getHeight(), 0, GameCanvas.graphics);
                break;
            case 13:
                // A turret right of x 120 uses column 2, otherwise column 0. While turretFiring is
                // set, it switches to column 1 or 3.
                turretFrame = current.x > 120 ? 2 : 0;
                current.x = current.x == 0 ? 0 : 240 - (turretImage.getWidth() >> 2);
                if (turretFiring) {
                    turretFrame = turretFrame == 0 ? 1 : 3;
                    if (turretFrame == 1 || turretFrame == 0) {
                        turretOffset = 25;
                    } else {
                        turretOffset = 0;
                    }
                }

                GameCanvas.drawClipped(turretImage, turretFrame, current.x, current.y, turretImage.getWidth() >> 2, turretImage.getHeight(), 0, GameCanvas.graphics);
                break;
            case 14://箱子
                switch (current.crateKind) {//0，1，2
                case 0:
                    GameCanvas.drawClipped(gunImage1, 0, current.x, current.y, current.width, current.height, 0, GameCanvas.graphics);
                    break;
                case 1:
                    GameCanvas.drawClipped(gunImage2, 0, current.x, current.y, current.width, current.height, 0, GameCanvas.graphics);
                    break;
                case 2:
                    GameCanvas.drawClipped(gunImage3, 0, current.x, current.y, current.width, current.height, 0, GameCanvas.graphics);
                }
                break;
            }

            // Stepping index back after removal keeps the element that shifted into this slot from
            // being skipped.
            if (!current.visible && sprites.size() > 0) {
                sprites.removeElementAt(index);
                System.gc();
                --index;
            }
        }

        // Cleared here so only turret shots drawn in the next drawEnemyShots call can set it
        // again.
        this.turretFiring = false;
    }

    /**
     * Key code -4 moves right, -3 left, -2 down and -1 up, each by player.step. Horizontal moves
     * keep a 30-pixel margin on both sides, and vertical moves are limited to the screen.
     */
    public final void movePlayer(int keyCode) {
        switch (keyCode) {
        case -4:
            // Movement clamps are checked before stepping, so the player can overshoot a bound by
            // up to one step.
            if (Spawner.x < 240 - this.player.width - 30) {
                // With width 31 the test passes while x is below 179, so a player at 178 steps to
                // 182.
                Spawner.x += this.player.step;
            }

            playerFrame = 1;
            return;
        case -3:
            if (Spawner.x > 30) {
                Spawner.x -= this.player.step;
            }

            playerFrame = 2;
            break;
        case -2:
            if (Spawner.y < 320 - this.player.height) {
                Spawner.y += this.player.step;
            }

            playerFrame = 0;
            return;
        case -1:
            if (Spawner.y > 0) {
                Spawner.y -= this.player.step;
            }

            playerFrame = 0;
            return;
        default:
        }
    }
    //绘制玩家子弹
    private void drawPlayerShots() {
        // Only kind 0 bullets, the player's shots, are moved and drawn here; enemy bullets move
        // in drawEnemyShots.
        for (int index = 0; index < bullets.size(); ++index) {
            Bullet bullet;
            // Every bullet, of either kind, is removed here once it is no longer alive.
            if ((bullet = (Bullet) bullets.elementAt(index)).kind == 0) {
                bullet.move();
                GameCanvas.drawClipped(playerShotImage, 0, bullet.x, bullet.y, bullet.width, bullet.height, 0, GameCanvas.graphics);
            }

            if (!bullet.alive && bullets.size() > 0) {
                bullets.removeElementAt(index);
                System.gc();
                --index;
            }
        }

    }
    //绘制敌方子弹
    private void drawEnemyShots() {
        for (int index = 0; index < bullets.size(); ++index) {
            Bullet bullet;
            // Only kind 1 bullets are moved here, and their owner type picks the image.
            if ((bullet = (Bullet) bullets.elementAt(index)).kind == 1) {
                bullet.move();
                switch (bullet.owner) {
                case 10://小怪子弹
                    GameCanvas.drawClipped(enemyShotImage, 0, bullet.x, bullet.y, 6, 6, 0, GameCanvas.graphics);
                    // The small enemy shot is drawn twice at the same spot.
                    GameCanvas.drawClipped(enemyShotImage, 0, bullet.x, bullet.y, 6, 6, 0, GameCanvas.graphics);
                    break;
                case 11:
                    // In stages 0 and 1 a boss bullet with damage 1 is drawn as the whole
                    // bossShotImage. In stage 2 one quarter-width column of a four-frame strip is
                    // drawn. Damage 0 uses the small hit image in every stage.
                    if (GameCanvas.bossType < 2) {
                        if (bullet.damage == 0) {
                            GameCanvas.drawClipped(hitImage, 0, bullet.x, bullet.y, 8, 8, 0, GameCanvas.graphics);
                            break;
                        }

						//boss子弹
                        if (bullet.damage == 1) {
                            GameCanvas.drawClipped(bossShotImage, 0, bullet.x, bullet.y, bossShotImage.getWidth(), bossShotImage.getHeight(), 0, GameCanvas.graphics);
                        }
                        break;
                    }

                    if (bullet.damage == 0) {
                        GameCanvas.drawClipped(hitImage, 0, bullet.x, bullet.y, 8, 8, 0, GameCanvas.graphics);
                        break;
                    }
					//boss子弹，4帧动画
                    if (bullet.damage == 1) {
                        bossShotFrame = bossShotFrame == 3 ? 0 : bossShotFrame + 1;
                        GameCanvas.drawClipped(bossShotImage, bossShotFrame, bullet.x, bullet.y, bossShotImage.getWidth() / 4, bossShotImage.getHeight(), 0, GameCanvas.graphics);
                    }
                    break;
                case 12://飞机子弹
                    GameCanvas.drawClipped(hitImage, 0, bullet.x, bullet.y, 8, 8, 0, GameCanvas.graphics);
                    break;
                case 13:
                    GameCanvas.drawClipped(hitImage, 0, bullet.x, bullet.y, 8, 8, 0, GameCanvas.graphics);
                    // A drawn turret bullet flags turretFiring, which updateSprites uses later in
                    // the same frame to show the firing frame.
                    turretFiring = true;
                }

                if (!bullet.alive && bullets.size() > 0) {
                    bullets.removeElementAt(index);
                    System.gc();
                    --index;
                }
            }
        }
    }
    //绘制爆炸特效
    private void updateExplosions() {
        for (int index = 0; index < explosions.size(); ++index) {
            Settings explosion;
            // Active explosions draw one grid cell of bombImage, picked by explosion.index, at
            // their origin.
            if ((explosion = (Settings) explosions.elementAt(index)).active) {
                GameCanvas.drawClipped(bombImage, explosion.index, explosion.originX, explosion.originY, Settings.gridWidth, Settings.gridHeight, 0, GameCanvas.graphics);
                Settings current = explosion;
                // The index advances on even scroll steps and wraps after 5. Level 0 stops as soon
                // as the index reaches 2, and level 1 when it reaches 5.
                switch (explosion.level) {
                case 0:
                    if (scrollY % 2 == 0) {
                        current.index = current.index < 5 ? current.index + 1 : 0;
                    }

                    if (current.index == 2) {
                        current.active = false;
                    }
                    break;
                case 1:
                    if (scrollY % 2 == 0) {
                        current.index = current.index < 5 ? current.index + 1 : 0;
                    }

                    if (current.index == 5) {
                        current.active = false;
                    }
                }
            }

            if (!explosion.active && explosions.size() > 0) {
                explosions.removeElementAt(index);
                System.gc();
                --index;
            }
        }
    }
    //生命值处理（1,0,死亡/删除）
    private void checkCollisions() {
        // Being pushed below y 315 counts as a death, with shake and an explosion.
        if (Spawner.y > 315) {
            this.shakeTimer = 15;
            this.spawnEffect(1, Spawner.x, Spawner.y);
            this.player.alive = false;
            this.player.hitPoints = 0;
        }

        int i;
        int j;
        Enemy enemy;
        // A type 10 enemy overlapping a crate is nudged sideways by its speed, rightward when x is
        // under 20, otherwise leftward, and up by twice its speed.
        for (i = 0; i < sprites.size(); ++i) {
            enemy = (Enemy) sprites.elementAt(i);

            for (j = 0; j < sprites.size(); ++j) {
                Enemy other;
                if (enemy.type == 10 && (other = (Enemy) sprites.elementAt(j)).type == 14) {
                    if (rectsOverlap(enemy.x, enemy.y, enemy.width, enemy.height, other.x, other.y, other.width, other.height)) {
                        if (enemy.x < 20) {
                            enemy.x += enemy.speed;
                        } else {
                            enemy.x -= enemy.speed;
                        }

                        enemy.y -= enemy.speed << 1;
                    }
                }
            }
        }
		
        for (i = 0; i < bullets.size(); ++i) {
            Bullet bullet;
            if ((bullet = (Bullet) bullets.elementAt(i)).kind == 0) {
                for (j = 0; j < sprites.size(); ++j) {
                    enemy = (Enemy) sprites.elementAt(j);
                    // The bisha pass runs only inside this loop over player bullets, so it needs
                    // at least one player shot on screen. Emptying bullets ends the outer loop
                    // after the current inner pass. Each time the loop reaches the boss for a
                    // bullet, the boss loses one hp.
                    if (bishaActive) {
                        if (enemy.type != 11) {
                            this.spawnEffect(1, enemy.x + 30, enemy.y + 30);
                            enemy.visible = false;
                            bullets.removeAllElements();
                        } else {
                            enemy.hp--;
                            if (enemy.type == 11 && enemy.hp <= 0) {
                                enemy.visible = false;
                                stageClearing = true;
                                this.spawnEffect(1, enemy.x + enemy.width - 30, enemy.y - 30);
                                this.spawnEffect(1, enemy.x + enemy.width - 30, enemy.y + enemy.height - 30);
                                this.spawnEffect(1, enemy.x, enemy.y + enemy.height - 30);
                            }
                        }
                    } else {
                        // Planes (12) and turrets (13) ignore player shots. A hit that leaves hp
                        // above 0 shows a small effect 30 pixels above the bullet. A kill adds
                        // points, and a boss kill also starts the clear phase with three extra
                        // explosions.
                        if (enemy.type != 12 && enemy.type != 13 && rectsOverlap(enemy.x, enemy.y, enemy.width, enemy.height, bullet.x, bullet.y, bullet.width, bullet.height)) {
                            if (--enemy.hp <= 0) {
								//生成爆炸特效
                                this.spawnEffect(1, enemy.x, enemy.y);
                                enemy.visible = false;
                                score += enemy.points;
                                if (enemy.type == 11) {
                                    stageClearing = true;
                                    this.spawnEffect(1, enemy.x + enemy.width, enemy.y);
                                    this.spawnEffect(1, enemy.x + enemy.width, enemy.y + enemy.height);
                                    this.spawnEffect(1, enemy.x, enemy.y + enemy.height);
                                }
                            } else {
                                this.spawnEffect(0, bullet.x, bullet.y - 30);
                            }
							
                            // The shot is removed once and i stepped back, so the next bullet is
                            // not skipped; then it leaves the sprite loop.
                            if (bullet.kind == 0 && bullets.size() > 0) {
                                bullets.removeElementAt(i);
                                --i;
                                break;
                            }
                        }
                    }
                }
            } else if (bullet.kind == 1) {
                // player.hitPoints counts the hits left. The player dies when it drops to 0
                // or below, and it is reset to 0 on other deaths.
                if (!this.player.invincible && rectsOverlap(Spawner.x, Spawner.y, 28, 30, bullet.x, bullet.y, bullet.width, bullet.height)) {
                    if (--this.player.hitPoints <= 0) {
                        this.spawnEffect(1, Spawner.x, Spawner.y);
                        this.player.alive = false;
                    }

                    if (bullets.size() > 0) {
                        bullets.removeElementAt(i);
                    }
                }
            }
        }

        for (i = 0; i < sprites.size(); ++i) {
            enemy = (Enemy) sprites.elementAt(i);
            // Body contact is skipped while the player is invincible and for planes and turrets.
            // Any other enemy except a crate kills the player. A non-boss enemy is removed along
            // with the player, while the boss stays.
            if (!this.player.invincible && enemy.type != 12 && enemy.type != 13 && rectsOverlap(enemy.x, enemy.y, enemy.width, enemy.height, Spawner.x, Spawner.y, this.player.width, this.player.height)) {
                if (enemy.type != 14) {
                    this.shakeTimer = 15;
                    if (enemy.type != 11) {
                        this.spawnEffect(1, enemy.x, enemy.y);
                        this.spawnEffect(1, Spawner.x, Spawner.y);
                        if (sprites.size() > 0) {
							//删除敌机
                            sprites.removeElementAt(i);
                            --i;
                        }

                        this.player.alive = false;
                        this.player.hitPoints = 0;
                    } else {
                        this.spawnEffect(1, Spawner.x, Spawner.y);
                        this.player.alive = false;
                        this.player.hitPoints = 0;
                    }
                } else {
                    // A crate pushes the player out by step / 2, which is 2 pixels, on each
                    // overlapping side. Example: player x 100, width 31 against a crate at x 120
                    // gives 100 < 120 and 131 > 120, so x becomes 98.
                    if (Spawner.x < enemy.x && Spawner.x + this.player.width > enemy.x) {
                        Spawner.x -= this.player.step / 2;
                    }

                    if (Spawner.x > enemy.x && enemy.x + enemy.width > Spawner.x) {
                        Spawner.x += this.player.step / 2;
                    }

                    if (Spawner.y < enemy.y && Spawner.y + this.player.height > enemy.y) {
                        Spawner.y -= this.player.step / 2;
                    }

                    if (Spawner.y > enemy.y && enemy.y + enemy.height > Spawner.y) {
                        Spawner.y += this.player.step / 2;
                    }
                }
            }
        }

    }
    //生成爆炸特效（1），（0）
    private void spawnEffect(int kind, int x, int y) {
        // An explosion is always added. For kind 1 a particle puff is added 10 pixels lower as
        // well, unless more than three puffs already exist. At size 3 a fourth puff is added, and
        // at size 4 the puff is skipped.
        Settings explosion;
        (explosion = new Settings(kind)).originX = x;
        explosion.originY = y;
        explosions.addElement(explosion);
        switch (kind) {
        case 0:
            return;
        case 1:
            if (!this.effectsEnabled || puffs.size() > 3) {
                return;
            }

            ParticleSystem puff = new ParticleSystem(x, y + 10);
            puffs.addElement(puff);
        }

    }
    //控制爆炸特效显示，隐身 
    private void updatePuffs() {
        if (!this.effectsEnabled) {
            return;
        } else {
            for (int index = 0; index < puffs.size(); ++index) {
                ParticleSystem puff = (ParticleSystem) puffs.elementAt(index);
                // dirty is cleared before render. A puff whose render call leaves it false is
                // removed right after drawing.
                puff.dirty = false;
				//爆炸
                puff.render(GameCanvas.graphics);
                if (!puff.dirty && puffs.size() > 0) {
                    puffs.removeElementAt(index);
                    --index;
                }
            }

        }
    }

    /**
     * Runs every frame while the player is down. It blinks the sprite and, every 30 frames, resets
     * position and difficulty through configureDifficulty. That reset also sets invincible again, so the
     * player returns with a fresh invulnerability window.
     */
    private void respawnPlayer() {
        if (!this.player.alive) {//飞机死亡时执行
            if (scrollY % 3 == 0) {//闪烁
                this.player.blinkFrame = this.player.blinkFrame != 0 ? 3 : 0;
            }

            GameCanvas.drawClipped(playerImage, this.player.blinkFrame, Spawner.x, Spawner.y, this.player.width, this.player.height, 0, GameCanvas.graphics);
            this.player.blinkFrame++;
            ++respawnTimer;
            // respawnTimer only advances while the player is down and stops on a multiple of 30,
            // so every respawn comes exactly 30 down-frames after the death.
            if (this.respawnTimer % 30 == 0) {//30帧
                this.configureDifficulty();//配置难度
                Spawner.lives--;
                this.player.alive = true;
            }
        }

    }

    /**
     * Edges are inclusive, so boxes that only touch count as overlapping. Example: (0, 0, 10, 10)
     * and (10, 0, 5, 5) meet at x 10 and return true.
     */
    private static boolean rectsOverlap(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        return y2 + h2 >= y1 && y2 <= y1 + h1 && (x2 + w2 >= x1 && x2 <= x1 + w1);
    }

    /**
     * Returns a value in 0..bound-1. Masking with Integer.MAX_VALUE clears the sign bit, so negative
     * nextInt results cannot yield a negative remainder. A zero bound throws ArithmeticException.
     */
    private int randomInt(int bound) {
        return (this.random.nextInt() & Integer.MAX_VALUE) % bound;
    }
}
