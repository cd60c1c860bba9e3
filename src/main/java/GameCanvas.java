/*
 * A J2ME canvas that runs the whole game as a state machine keyed on the static byte state: paint
 * draws the screen for the current state and keyPressed moves between states. The constructor
 * loads images and saved progress from the "JIJIA" record store, then starts a thread whose run
 * loop repaints about every 40 ms until Constants.appRunning is cleared. While state is 3, the
 * frame is delegated to a BossStage, and the game shares static flags with Spawner, BossStage and
 * Constants. The prompt screens (11, 22, 74 to 77) wrap a text block into a scrollable area, and
 * on confirm they read account data from a resource and hand this canvas to a background task.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

public final class GameCanvas extends Canvas implements Runnable
{
    String account;

    String password;

    MenuScreen menu;

    /**
     * Logical screen size used by the dialog layouts; the other screens draw with the literal
     * values 240 and 320, so changing these fields alone does not resize every screen.
     */
    private static int screenWidth=240;

    private static int screenHeight=320;

    /**
     * Persisted by saveRecord and read back in the constructor; the main menu's first entry needs
     * score of at least 1 to start a game, and the activation screen jumps to the success screen
     * once score reaches 2.
     */
    public static int score=0;

    boolean connected;

    private static Image bgImage=null;

    private static int frameCounter=0;

    /**
     * Vertical scroll of the prompt text in pixels, subtracted from each line's y; up and down
     * keys on the prompt screens change it by 2 per press, with no bounds.
     */
    private static int scrollOffset;

    private static String[] activationLines;

    private String[] textLines;

    private String[] confirmLines;

    private static int breakIndex;

    /**
     * Horizontal offset of the tiled background on the activation screen, counted from 0 up to the
     * image width and then reset.
     */
    private static int scrollX=0;

    /**
     * Text wrapped and shown on the activation screen, state 22.
     */
    private static String activationText="终身享受游戏乐趣,需要开启正版短信验证，点确认发送2条短信，1元/条，共2元，不含通信费，客服电话：000-00000000，收费成功您将收到游戏道具购买成功的信息！";

    /**
     * Text wrapped by drawDialogBox for the two upgrade purchase screens, states 74 and 75.
     */
    private String shopText="使用道具能让您的游戏如虎添翼，带来酣畅淋漓的享受。点确认发送1条短信，1元/条，共1元，不含通信费";

    /**
     * Text wrapped and shown on the revive screen, state 76, which the gaming state enters when
     * Spawner.lives reaches 0.
     */
    private String confirmText="点击'确定'复活,信息费1元/条（共1条，合计1元），不含通信费。左软键 确定 右软键键退出";

    /**
     * Text shown on state 77; confirming there routes by menuResult.
     */
    private String paidText="恭喜您，收费已成功！按确定键继续游戏。";

    /**
     * Text shown on the feedback screen, state 11.
     */
    private String endingText="尊敬的玩家 你如果要与本款游戏的玩家在线交流或提交BUg请登录官方网站";

    private static Font textFont=Font.getFont(Font.FACE_PROPORTIONAL,Font.STYLE_PLAIN,Font.SIZE_SMALL);

    /**
     * Screen code read by paint and keyPressed: 1 splash, 2 title menu, 3 gaming, 5 controls, 6
     * about, 11 feedback, 12 upgrade choice, 22 activation, 74 and 75 upgrade prompts, 76 revive,
     * 77 payment success.
     */
    public static byte state;

    /**
     * The Graphics of the current paint call, stored so static and other drawing code such as
     * drawWarning can reach it; it is only valid while a paint pass is running.
     */
    public static Graphics graphics;

    /**
     * Selects the boss: drawWarning picks images by it and state 3 key handling picks the dialogue
     * script; a new game sets it to 0.
     */
    public static byte bossType;

    private BossStage stage;

    /**
     * Index of the dialogue line currently shown; it is advanced per key press in state 3 and
     * reset to 0 when a script ends.
     */
    int dialogIndex;

    private midlet midlet;

    /**
     * Picks which of a boss's two scripts runs; each finished script flips it, so encounters
     * alternate between the first script and the "Two" script.
     */
    static boolean useFirstDialog = true;

    /**
     * Holds the dialogue line just advanced to, set for bossType 1 and 2 as the index moves.
     */
    public static String currentLine;

    /**
     * Per-boss scripts stepped through one line per key press; the index stops at length-1, so the
     * script with seven lines needs seven presses: six to reach the last line and one to close it.
     */
    String[] jideDialog =   {   "基德：你是谁？胆敢袭击我们的舰队？", 
			"查普曼：赏金猎人查普曼", 
			"基德：没听过", 
			"查普曼：我知道你，基德，梦魇通缉令第三名，赏金7千万。", 
			"基德：看来今天你是铁了心要死在这。", 
			"查普曼：不，我是来收尸的。",
			"基德：哈哈！先问问我手下答不答应！" };

    String[] mayaDialog =   {   "玛莉亚：...", 
			"查普曼：玛莉亚，我找的你好辛苦。", 
			"玛莉亚：呵呵，要想和我约会你可真要等很久，我的行程排的很满",
			"查普曼：梦魇通缉令第二名，赏金3亿4千万。我是来收账的。", 
			"玛莉亚：嘴巴很硬啊，想抓我？那得问问我男朋友们同不同意！", 
			"查普曼：一起上吧！"};

    String[] andersonDialog =  {  "安德鲁：查普曼，这个名字最近很流行啊。", 
			"查普曼：梦魇通缉令榜首，安德鲁这个名字一直是最邪恶的存在。", 
			"安德鲁：彼此彼此，一口气打败梦魇上的两个人，你倒是找到了奔小康的新路子。", 
			"查普曼：就是还差22亿4千万。", 
			"安德鲁：我的头可值22亿5千万。", 
			"查普曼：我可以找零钱给你。"};

    String[] jideDialogTwo =  {  "基德：好小子有两手！", 
			"查普曼：现在才知道拍马屁？太晚了", 
			"基德：看来不废了你，还真让你以为我的名声是吹出来的！", 
			"查普曼：别废话，开打吧。"};

    String[] mayaDialogTwo =    {   "玛莉亚：你……你到底是谁？！", 
			"查普曼：赏金猎人查普曼。", 
			"玛莉亚：基……基德就是被你抓去的！", 
			"查普曼：没错，他在监狱里等着你，开打吧！"};
					
    String[] andersonDialogTwo =    {   "安德鲁：没想到终究还是要我亲自动手。", 
			"查普曼：今天我们终究只能有一个人站着离开。", 
			"安德鲁：安静的死去吧，不要再挣扎了。", 
			"查普曼：少废话，开打！"};

    private Image startupImage;

    private Image logoImage;

    /**
     * Counts painted frames on the splash screen: frames 0 to 29 show the startup image, 30 to 60
     * the logo, and frame 61 moves to the title state.
     */
    private int splashTimer;

    private Image coverImageA;

    private Image coverImageB;

    private Image coverImageC;

    private Image titleImageA;

    private Image titleImageB;

    private Image titleLogo;

    private Image bannerImage;

    private Image boxImage;

    private Image menuImage;

    /**
     * X of the banner sliding in from the left during the title animation, raised by 10 per frame
     * while the logo slides.
     */
    private int slideX=-75;

    /**
     * Frame counter of the title screen: up to 9 it alternates the two cover images, and
     * afterwards its parity alternates the two title images while they slide.
     */
    private int frameIndex;

    /**
     * X of the sliding title image, lowered by 10 per frame from 240; drawing steps 240, 230, ...
     * 20, and once it drops to 10 the image is pinned at 18.
     */
    private int titleX=240;

    /**
     * X of the title logo, lowered by 30 per frame: it is drawn at 240 down to 90, then 60 fails
     * the test and the logo is pinned at 70, which also enables the menu.
     */
    private int logoX=240;

    /**
     * Selected main menu row, 0 to 4; it is also the row of the menu sprite sheet that drawClipped
     * shows.
     */
    int menuIndex;

    /**
     * Column of the cursor sprite: a key press sets it to 1 and paint resets it to 0 after one
     * draw, so the cursor flashes its second frame for one frame per move.
     */
    private int cursorFrame;

    private Image warningImage;

    private Image bossImage1;

    private Image bossImage2;

    private Image bossImage3;

    /**
     * True between a press and its release; while set, every gaming frame moves the player by
     * lastKey, giving continuous movement.
     */
    private boolean keyHeld;

    /**
     * Purchased bullet upgrade, persisted; the upgrade screen only offers the purchase while it is
     * below 2.
     */
    static int bulletLevel=0;

    /**
     * Purchased fire-rate upgrade, persisted and capped the same way as bulletLevel.
     */
    static int speedLevel=0;

    private int lastKey;

    /**
     * Where confirm on state 77 leads: 1 main menu, 2 gaming, 3 upgrade screen.
     */
    int menuResult;

    private Image levelUpImage;

    private Image cannonImage;

    private Image gunImage;

    /**
     * Selected upgrade: 0 shows the cannon option, and any other value shows the fire-rate option.
     */
    private int upgradeChoice;

	private String homepageUrl = "http://publisher.example";

	/**
	 * Writes score, speedLevel and bulletLevel as three ints into a single record; the constructor
	 * reads them in the same order, so any new field must be appended to both.
	 */
	public static void saveRecord()
	{
		try
		{
			RecordStore playerRS = RecordStore.openRecordStore( "JIJIA", true );
			ByteArrayOutputStream outData = new ByteArrayOutputStream();
			DataOutputStream dos = new DataOutputStream( outData );
			dos.writeInt(score);
			dos.writeInt(speedLevel);
			dos.writeInt(bulletLevel);

			byte[] out = outData.toByteArray();
			// The first record added to a fresh store gets ID 1, so later saves overwrite record 1
			// instead of adding more records.
			if( playerRS.getNumRecords()>0 )
			{
				playerRS.setRecord( 1, out, 0, out.length );
			}
			else
			{
				playerRS.addRecord( out, 0, out.length );
			}
			// Closing the stream after toByteArray is harmless because the bytes were already
			// copied out; any failure here or above is only printed, so progress may silently not
			// be saved.
			dos.close();
			playerRS.closeRecordStore();
		}
		catch (Exception e)
		{
			System.out.println("Can't save Role RMS");
		}
	}

	/**
	 * Reads the whole resource "/mc.res" as one string and splits it: account is the text between
	 * the first space and the first underscore, password is everything after that underscore. For
	 * example "x ab_cd" gives account "ab" and password "cd".
	 */
	private void readAccount() {
		InputStream in = null;
		try {

			in = this.getClass().getResourceAsStream("/mc.res");
			// The buffer is sized from available() and filled with a single read, so the whole
			// resource is assumed to arrive at once.
			byte[] b = new byte[in.available()];
			in.read(b);
			in.close();
			String value = new String(b);
			value=value.trim();
			int spaceIndex=value.indexOf(" ");
			int underIndex=value.indexOf("_");
			// With no space, indexOf returns -1 and the account starts at index 0.
			account = value.substring(spaceIndex + 1, underIndex);
			password = value.substring(underIndex + 1, value.length());
		} catch (IOException i) {
			System.out
			.println(i + "readTxtUserAndPassword" + "出错");
		}
	
	}
	/**
	 * Splits text into lines no wider than width pixels in textFont. '&' and '\n' force a break
	 * and are dropped; '&' also records its line in breakIndex. Empty text yields one empty line.
	 */
	private static String[] wrapText(String text, int width)
    {
        int startIndex=0;
        int endIndex=0;
        int charWidth=0;
        int lineNumber=0;
        Vector lines=new Vector();
        // The appended newline guarantees the last partial line is flushed as a final break.
        String textCopy=text+'\n';
        for(int i=0;i<textCopy.length();i++)
        {
            charWidth+=textFont.charWidth(textCopy.charAt(i));
            // When the running width reaches the limit, the line ends before character i, and that
            // character starts the next line; its width is not added to the new line's total
            // because charWidth resets to 0.
            if(charWidth>=width||textCopy.charAt(i)=='&'||textCopy.charAt(i)=='\n')
            {
                endIndex=i;
                lines.addElement(new String(textCopy.substring(startIndex,endIndex)));
                // For a width break the start stays on character i; for '&' or '\n' it moves one
                // past, so the marker character never appears in any line.
                startIndex=endIndex;
                if(textCopy.charAt(i)=='\n')
                {
                    startIndex++;
                }
                if(textCopy.charAt(i)=='&')
                {
                    startIndex++;
                    // lineNumber is the index of the line just emitted, so breakIndex names the
                    // line that ended at the '&'.
                    breakIndex=lineNumber;
                }
                lineNumber++;
                charWidth=0;
            }
        }
        String[] result=new String[lines.size()];
        for(int i=0;i<lines.size();i++)
        {
            result[i]=(String)lines.elementAt(i);
        }
        return result;
    }

    /**
     * Draws the purchase prompt used by states 74 and 75: black background, green separator at
     * y=120, shopText wrapped to 190 px and centred below it, "是" and "否" soft key labels at the
     * bottom corners, and two small yellow arrows as a scroll hint.
     */
    private void drawDialogBox(Graphics graphics)
    {
        graphics.setFont(textFont);
        graphics.setColor(0);
        graphics.setClip(0,0,screenWidth,screenHeight);
        graphics.fillRect(0,0,screenWidth,screenHeight);
        frameCounter++;
        if(frameCounter==10)
        {
            frameCounter=0;
        }
        graphics.setColor(65280);
        graphics.drawLine(0,120,screenWidth,120);
        textLines=wrapText(shopText,screenWidth-50);
        // Height of the text window from y=122 down to just above the soft key labels; with a 15
        // px font it is 320-15-5-120+2 = 182 px.
        int viewHeight=screenHeight-textFont.getHeight()-5-120+2;
        graphics.setClip(0,122,screenWidth,viewHeight);
        for(int i=0;i<textLines.length;i++)
        {
            if(i==breakIndex&&i!=0)
            {
                graphics.setColor(16711680);
            }
            // Anchor 17 is HCENTER|TOP, so each line is centred on x=120 and stacked one font
            // height apart, shifted up by scrollOffset; the clip hides lines scrolled outside the
            // window.
            graphics.drawString(textLines[i],screenWidth>>1,123+i*textFont.getHeight()-scrollOffset,17);
        }
        graphics.setClip(0,screenHeight-textFont.getHeight()-6,screenWidth,screenHeight);
        graphics.setColor(16711680);
        graphics.drawString("是",2,screenHeight-textFont.getHeight()-5,0);
        graphics.drawString("否",screenWidth-textFont.stringWidth("否"),screenHeight-textFont.getHeight()-5,0);
        graphics.setColor(16776960);
        // Each pass draws a shorter horizontal line, so the first call builds a downward triangle
        // from y=315 to 319 and the second an upward one from y=310 to 306, both 9 px wide at
        // x=112.
        for(int i=0;i<5;i++)
        {
            graphics.drawLine((screenWidth-16)/2+i,screenHeight-5+i,(screenWidth-16)/2+8-i,screenHeight-5+i);
            graphics.drawLine((screenWidth-16)/2+i,screenHeight-10-i,(screenWidth-16)/2+8-i,screenHeight-10-i);
        }
    }

    /**
     * Same as loadImage but catches every exception and prints a fixed message without the path;
     * null is returned on failure and callers draw it without a check.
     */
    private static Image loadImageQuiet(String path)
    {
        Image image=null;
        try
        {
            image=Image.createImage(path);
        }
        catch(Exception ex)
        {
            System.out.println("\u52A0\u56FE\u7247\u51FA\u9519\uFF01");
        }
        return image;
    }

    /**
     * Enters the splash state, preloads the images used by the gaming and upgrade screens,
     * restores saved progress, and only then starts the render thread, so the first frames already
     * see the stored score and levels.
     */
    public GameCanvas(midlet app)
    {
        setFullScreenMode(true);
        midlet=app;
       
		state=1;

        warningImage=loadImage("/warning.png");
        bossImage1=loadImage("/boss001.png");
        bossImage2=loadImage("/boss002.png");
        bossImage3=loadImage("/boss003.png");
        levelUpImage=loadImage("/lvup.png");
        cannonImage=loadImage("/pao.png");
        gunImage=loadImage("/gun.png");
		
		try
		{
			// The second argument creates the store if it is missing; with no records the defaults
			// 0 stay in place.
			RecordStore playerRS = RecordStore.openRecordStore( "JIJIA", true );
			if( playerRS.getNumRecords()>0 )
			{
				byte [] buff = playerRS.getRecord(1);
				ByteArrayInputStream bais = new ByteArrayInputStream(buff);
				DataInputStream dis= new DataInputStream(bais);
				// Fields are read back in the order saveRecord wrote them: score, speedLevel,
				// bulletLevel.
				score=dis.readInt();
				speedLevel=dis.readInt();
				bulletLevel=dis.readInt();
				dis.close();
				bais.close();
			}
			playerRS.closeRecordStore();
		}
		catch (Exception e)
		{
			System.out.println("Can't load Role RMS");
		}

		// The thread runs run(), which repaints until Constants.appRunning becomes false.
		new Thread(this).start();
    }
	
    /**
     * Draws one frame for the current state; it is called from the run loop through repaint and
     * serviceRepaints, and several branches also change state or release images as their
     * animations finish.
     */
    protected final void paint(Graphics graphics)
    {
        GameCanvas.graphics=graphics;
        switch(state)
        {
            case 1://logo
            {
			
                // Splash images are loaded on the first frame and set to null when the title state
                // takes over, so their memory can be reclaimed by the following System.gc.
                if(startupImage==null)
                {
                    startupImage=loadImage("/startup.png");
                    logoImage=loadImage("/ic_logo.png");
                }
                graphics.setColor(16777215);
                graphics.fillRect(0,0,240,320);
                // The second test is always true when reached; it simply covers frames 30 and
                // above.
                if(splashTimer<30)
                {
                    graphics.drawImage(startupImage,120-(startupImage.getWidth()>>1),160-(startupImage.getHeight()>>1),0);
                }
                else if(splashTimer>=30)
                {
                    graphics.drawImage(logoImage,120-(logoImage.getWidth()>>1),160-(logoImage.getHeight()>>1),0);
                    // The logo is shown from frame 30 to 60, so at the 40 ms frame pace each image
                    // stays up for roughly 1.2 seconds.
                    if(splashTimer>60)
                    {
                        state=2;
                        startupImage=null;
                        logoImage=null;
                        System.gc();
                    }
                }
                splashTimer++;
                break;
            }
            case 2://title
            {
                // Title images are loaded whenever coverImageA is null, which includes returning
                // to the menu after starting a game released them.
                if(coverImageA==null)
                {
                    coverImageA=loadImage("/fengmian01.png");
                    coverImageB=loadImage("/fengmian02.png");
                    coverImageC=loadImage("/fengmian03.png");
                    titleImageA=loadImage("/bidaoti01.png");
                    titleImageB=loadImage("/biaoti02.png");
                    titleLogo=loadImage("/biaoti.png");
                    boxImage=loadImage("/box.png");
					menuImage=loadImage("/menu1.png");
					bannerImage=loadImage("/banshou.png");
                }

				
					// For the first nine frames the two covers alternate; after that cover C is
					// the backdrop while the title, logo and banner slide in.
					if(frameIndex>8)
					{
						graphics.drawImage(coverImageC,0,0,20);
						if(titleX>=18){
						frameIndex++;
						
						if (frameIndex%2==1)
						{
							graphics.drawImage(titleImageA,titleX,0,20);
							titleX=titleX-10;
						}else if(frameIndex%2==0)
						{
							graphics.drawImage(titleImageB,titleX,0,20);
							titleX=titleX-10;
						}
						
						}else{
						graphics.drawImage(titleImageA,18,0,20);
						}
						// The logo moves left from logoX 240 by 30 per frame while the banner moves
						// right by 10. Once logoX<=70, the menu and cursor are drawn.
						if (logoX>=70&&titleX<=18)
						{
							graphics.drawImage(titleLogo,logoX,30,20);
							logoX=logoX-30;
							
							graphics.drawImage(bannerImage,slideX,275,20);
							slideX=slideX+10;
						}else{
							if(titleX<=18){
							graphics.drawImage(titleLogo,70,30,20);
							graphics.drawImage(bannerImage,7,275,20);
							}
						}
				
						
					}
					else {
					// Frames alternate coverImageA on even counts and coverImageB on odd ones,
					// giving a two-frame flicker until the count passes 8.
					frameIndex++;
					if (frameIndex%2==0)
					{
						graphics.drawImage(coverImageA,0,0,20);
					}else{
						graphics.drawImage(coverImageB,0,0,20);
					
					}
					}
					// The menu only appears once the logo has reached its resting x of 70; with
					// logoX stepping 240, 210, ... 60, that is six frames after the title stops.
					if (logoX<=70)
					{
					drawClipped(menuImage,0,15,275,coverImageB.getWidth(),18,menuIndex,graphics);//选择指针

					// The cursor box sheet holds two frames side by side, each half the image
					// width; cursorFrame picks which one appears at (10,272).
					drawClipped(boxImage,cursorFrame,10,272,(boxImage.getWidth()>>1),26,0,graphics);
					cursorFrame=0;
					}
					break;
            }
            case 3://gaming
            {
                // BossStage draws the gameplay frame; movement is applied after drawing, so a held
                // key shows its effect on the next frame.
                stage.renderFrame();

				if(keyHeld){
                    stage.movePlayer(lastKey);
				}
				
				// When Spawner.lives drops to 0 or below, play pauses and the revive prompt (state
				// 76) is shown.
				if (Spawner.lives<=0) {
					state=76;
					Constants.paused=true;
				}
				// Anchor 40 is RIGHT|BOTTOM, placing the label in the bottom-right corner above
				// the key that opens the upgrade screen (key code -7 in this state).
				graphics.drawString("购买道具",240,320-textFont.getHeight(),40);
                break;
            }
            case 5://mancontrol
            {
                graphics.setColor(0);
                graphics.fillRect(0,0,240,320);
                graphics.setColor(16777215);
                graphics.drawString("按方向键控制机甲方向，",120,100,17);
                graphics.drawString("5:键切换自动开火模式",120,130,17);
                graphics.drawString("0：键保险，右软键：可以购买",120,160,17);
                graphics.drawString("子弹的发射速度和数量",120,190,17);
                graphics.drawString("\u8FD4\u56DE",238,310,40);
                break;
            }
            case 6://about
            {
                graphics.setColor(0);
                graphics.fillRect(0,0,240,320);
                graphics.setColor(16777215);
                graphics.drawString("\u8FD0\u8425\u5546",120,10,17);
                graphics.drawString("\u793A\u4F8B\u5E73\u53F0",120,40,17);
                graphics.drawString("\u7F51\u5740:publisher.example",120,70,17);
                graphics.drawString("\u793A\u4F8B\u5DE5\u4F5C\u5BA4",120,100,17);
                graphics.drawString("\u7535\u8BDD\uFF1A000-00000000",120,130,17);
                graphics.drawString("Email\uFF1Acontact@publisher.example",120,160,17);
                graphics.drawString("\u8FD4\u56DE",238,310,40);
                graphics.drawString("\u5B98\u65B9\u7F51\u7AD9",0,310,36);
                break;
            }
            // States 74 and 75 share the same prompt; they differ only in which task keyPressed
            // starts on confirm.
            case 74:
	    {		
				drawDialogBox(graphics);
				break;
	    }
	    case 75:
			{
				drawDialogBox(graphics);
				break;
	    }
	    case 76:
		
        {
            graphics.setFont(textFont);
            graphics.setColor(0);
            graphics.setClip(0,0,screenWidth,screenHeight);
            graphics.fillRect(0,0,screenWidth,screenHeight);
            graphics.setColor(65280);
            graphics.drawLine(0,120,screenWidth,120);
            // Same layout as drawDialogBox, but with confirmText and without advancing
            // frameCounter.
            confirmLines=wrapText(confirmText,screenWidth-50);
            int viewHeight=screenHeight-textFont.getHeight()-5-120+2;
            graphics.setClip(0,122,screenWidth,viewHeight);
            for(int i=0;i<confirmLines.length;i++)
            {
                if(i==breakIndex&&i!=0)
                {
                    graphics.setColor(16711680);
                }
                graphics.drawString(confirmLines[i],screenWidth>>1,123+i*textFont.getHeight()-scrollOffset,17);
            }
            graphics.setClip(0,screenHeight-textFont.getHeight()-6,screenWidth,screenHeight);
            graphics.setColor(16711680);
            graphics.drawString("是",2,screenHeight-textFont.getHeight()-5,0);
            graphics.drawString("否",screenWidth-textFont.stringWidth("否"),screenHeight-textFont.getHeight()-5,0);
            graphics.setColor(16776960);
            for(int i=0;i<5;i++)
            {
                graphics.drawLine((screenWidth-16)/2+i,screenHeight-5+i,(screenWidth-16)/2+8-i,screenHeight-5+i);
                graphics.drawLine((screenWidth-16)/2+i,screenHeight-10-i,(screenWidth-16)/2+8-i,screenHeight-10-i);
            }
            break;
        }
            case 77://payment success
            {
                graphics.setFont(textFont);
                graphics.setColor(0);
                graphics.setClip(0,0,screenWidth,screenHeight);
                graphics.fillRect(0,0,screenWidth,screenHeight);
                frameCounter++;
                if(frameCounter==10)
                {
                    frameCounter=0;
                }
                graphics.setColor(65280);
                graphics.drawLine(0,120,screenWidth,120);
                textLines=wrapText(paidText,screenWidth-50);
                int viewHeight=screenHeight-textFont.getHeight()-5-120+2;
                graphics.setClip(0,122,screenWidth,viewHeight);
                for(int i=0;i<textLines.length;i++)
                {
                    if(i==breakIndex&&i!=0)
                    {
                        graphics.setColor(16711680);
                    }
                    graphics.drawString(textLines[i],screenWidth>>1,123+i*textFont.getHeight()-scrollOffset,17);
                }
                graphics.setClip(0,screenHeight-textFont.getHeight()-6,screenWidth,screenHeight);
                graphics.setColor(16711680);
                // The success screen only labels the confirm key, since confirm is the only input
                // handled in state 77.
                graphics.drawString("是",2,screenHeight-textFont.getHeight()-5,0);
                break;
            }
            case 11://feedback
            {
                graphics.setFont(textFont);
                graphics.setColor(0);
                graphics.setClip(0,0,screenWidth,screenHeight);
                graphics.fillRect(0,0,screenWidth,screenHeight);
                frameCounter++;
                if(frameCounter==10)
                {
                    frameCounter=0;
                }
                graphics.setColor(65280);
                graphics.drawLine(0,120,screenWidth,120);
                textLines=wrapText(endingText,screenWidth-50);
                int viewHeight=screenHeight-textFont.getHeight()-5-120+2;
                graphics.setClip(0,122,screenWidth,viewHeight);
                for(int i=0;i<textLines.length;i++)
                {
                    if(i==breakIndex&&i!=0)
                    {
                        graphics.setColor(16711680);
                    }
                    graphics.drawString(textLines[i],screenWidth>>1,123+i*textFont.getHeight()-scrollOffset,17);
                }
                graphics.setClip(0,screenHeight-textFont.getHeight()-6,screenWidth,screenHeight);
                graphics.setColor(16711680);
                graphics.drawString("是",2,screenHeight-textFont.getHeight()-5,0);
                graphics.drawString("否",screenWidth-textFont.stringWidth("否"),screenHeight-textFont.getHeight()-5,0);
                graphics.setColor(16776960);
                break;
            }
            case 12://levelup
            {
                graphics.setColor(16777215);
                graphics.drawImage(levelUpImage,0,0,20);

                if(upgradeChoice==0)
                {
                    graphics.drawImage(cannonImage,30,140,20);
                    graphics.drawString("增加炮弹数量",60,120,20);

                }
                else
                {
                    graphics.drawString("提高发射速度",60,120,20);
                    graphics.drawImage(gunImage,20,100,20);
                }
                graphics.drawString("返回",238,300,40);
                graphics.drawString("确定",2,300,20);
                break;
            }
            case 22://activation
            {
            	// Once score reaches 2 the activation is treated as done: the screen switches to
            	// 77 with menuResult 1, so confirming returns to the main menu; the rest of this
            	// frame is still drawn.
            	if(score>=2){
            		bgImage=null;
            		state=77;
            		menuResult=1;
            		repaint();
            	}
                graphics.setFont(textFont);
                graphics.setColor(0);
                graphics.setClip(0,0,screenWidth,screenHeight);
                graphics.fillRect(0,0,screenWidth,screenHeight);
                frameCounter++;
                if(bgImage==null)
                {
                    bgImage=loadImageQuiet("/1.png");
                }
                if(frameCounter==10)
                {
                    frameCounter=0;
                }
                // Two copies of the background are drawn one image width apart and shifted by
                // scrollX, so as scrollX counts to the width and wraps to 0 the strip scrolls
                // right seamlessly; for a 240 px image, 239 becomes 240 and is reset to 0 in the
                // same frame.
                graphics.drawImage(bgImage,0-bgImage.getWidth()+scrollX,3,0);
                graphics.drawImage(bgImage,0+scrollX,3,0);
                graphics.setClip(0,0,screenWidth,screenHeight);
                if(scrollX<bgImage.getWidth())
                {
                    scrollX+=1;
                }
                if(scrollX==bgImage.getWidth())
                {
                    scrollX=0;
                }
                graphics.setColor(65280);
                graphics.drawLine(0,120,screenWidth,120);
                activationLines=wrapText(activationText,screenWidth-50);
                int viewHeight=screenHeight-textFont.getHeight()-5-120+2;
                graphics.setClip(0,122,screenWidth,viewHeight);
                for(int i=0;i<activationLines.length;i++)
                {
                    if(i==breakIndex&&i!=0)
                    {
                        graphics.setColor(16711680);
                    }
                    graphics.drawString(activationLines[i],screenWidth>>1,123+i*textFont.getHeight()-scrollOffset,17);
                }
                graphics.setClip(0,screenHeight-textFont.getHeight()-6,screenWidth,screenHeight);
                graphics.setColor(16711680);
                graphics.drawString("是",2,screenHeight-textFont.getHeight()-5,0);
                graphics.drawString("否",screenWidth-textFont.stringWidth("否"),screenHeight-textFont.getHeight()-5,0);
                graphics.setColor(16776960);
                for(int i=0;i<5;i++)
                {
                    graphics.drawLine((screenWidth-16)/2+i,screenHeight-5+i,(screenWidth-16)/2+8-i,screenHeight-5+i);
                    graphics.drawLine((screenWidth-16)/2+i,screenHeight-10-i,(screenWidth-16)/2+8-i,screenHeight-10-i);
                }
                break;
            }
        }
    }

    /**
     * Creates a fresh BossStage bound to this canvas; it must be called before state 3 is painted,
     * since paint calls stage without a null check.
     */
    public final void initStage()
    {
        stage=new BossStage(this);
    }

    /**
     * Draws the warning backdrop and the bosses still ahead: bossType 0 shows all three images, 1
     * the last two, 2 only the third, and any other value only the backdrop. It draws through the
     * Graphics saved by paint, so it belongs inside a paint pass.
     */
    public final void drawWarning()
    {
        graphics.drawImage(warningImage,0,0,20);
        switch(bossType)
        {
            case 0:
                graphics.drawImage(bossImage1,22,120,20);
                graphics.drawImage(bossImage2,88,120,20);
                break;
            case 1:
                graphics.drawImage(bossImage2,88,120,20);
                break;
            case 2:
                break;
            default:
                return;
        }
        graphics.drawImage(bossImage3,161,120,20);
    }

    /**
     * Every press stores the key in lastKey and sets keyHeld before the state-specific handling
     * below, so movement keys also drive the player in state 3 through paint.
     */
    protected final void keyPressed(int key)
    {
		if (key==-5&&key==53)
		{
			if (Spawner.autoFire)
			{
				Spawner.autoFire=false;
			}else{
				Spawner.autoFire=true;	
			}
		}else{
			lastKey=key;
			keyHeld=true;
		}
        switch(state)
        {
			case 2://主菜单
            {
				
                switch (key)
				{
					case -7:
						break;
					case -6:
						break;
					case 49://1
						
						break;
					case -5://fire
					case 53://5fire
					
                    switch(menuIndex)
                    {
						case 0:
						{

							// Without a score of at least 1 the first menu entry opens the
							// activation screen instead of a game; paused is set because the
							// confirm handler there only acts while paused is true.
							if(score<1){
								state=22;
								Constants.paused=true;
								break;
							}
							state=3;
							bossType=0;
							initStage();
							// A new game starts with 3 special attacks and 5 lives, and the intro shown.
							// The title images are released because state 3 does not draw them.
							Spawner.bishaCount=3;
							Spawner.lives=5;
							BossStage.introPlayed=true;
							Constants.running=true;
                            // The title images are released because gameplay never draws them;
                            // paint reloads them when the state returns to 2.
                            coverImageA=null;
                            coverImageB=null;
                            coverImageC=null;
                            titleImageA=null;
                            titleImageB=null;
                            titleLogo=null;
                            boxImage=null;
                            menuImage=null;
							bannerImage=null;
                            break;
						}
                        case 1:
                        {
							// Continue only resumes if a game is in progress; otherwise the key
							// does nothing.
							if(Constants.running)
							{
								state=3;
								break;
							}
						   break;
                        }
						case 2:
						{
	                        state=5;
							break;
						}
                        case 3:
						{
	                        state=6;
							break;
						}
						case 4:
						{
							state=11;
							break;
						}
						
					}
                    break;
                    case -4:
                    case -2:
					{
						
						// Down wraps from 4 to 0; landing on row 1 (continue) with no running game
						// skips to row 2. For example, from row 0 with no game, one press selects
						// row 2.
						if(menuIndex>3){
							menuIndex=0;
						}else{
							menuIndex++;
						}
						if (menuIndex==1)
						{
							if(!Constants.running)menuIndex++;
						}
						cursorFrame++;
						break;
					}
                    case -3:
                    case -1:
					{
						
						// Up wraps from 0 to 4; landing on row 1 with no running game steps on to
						// row 0.
						if(menuIndex<=0){
							menuIndex=4;
						}else{
							menuIndex-=1;
						}
						cursorFrame++;
						if (menuIndex==1)
						{
							if(!Constants.running)menuIndex--;
						}
						break;
					}
				}//switch keycode
                break;
			}
            case 3://游戏中
            {

				// While the intro is showing, only fire or 5 is handled, and it dismisses the
				// intro.
				if(BossStage.introPlayed){
					switch (key)
					{
						case -5:
						case 53:
						{
							BossStage.introPlayed=false;
							break;
						}
					}
				}else if(BossStage.showDialogue)
				{
                    // During boss dialogue any key advances one line; after the last line the
                    // dialogue closes, the index resets, and useFirstDialog flips so the boss's
                    // other script runs at the next encounter.
                    switch(bossType){
                        case 0://第一关boss基德，BOSS
						if (!useFirstDialog) {	
							if (dialogIndex< jideDialogTwo.length-1)
							{
								dialogIndex++;
							}else{
								dialogIndex=0;
								BossStage.showDialogue=false;
								useFirstDialog=true;
							}
						}else{

							if (dialogIndex< jideDialog.length-1)
							{
							   dialogIndex++;
							}else{
								dialogIndex=0;
								BossStage.showDialogue=false;
								useFirstDialog=false;
							}
						}
						break;
						case 1://关底玛莉亚,jianBOSS
						if (!useFirstDialog) {	
							if (dialogIndex< mayaDialogTwo.length-1)
							{
								dialogIndex++;
								currentLine =mayaDialogTwo[dialogIndex];
							}else{
								dialogIndex=0;
								BossStage.showDialogue=false;
								useFirstDialog=true;
							}
						}else{

							if (dialogIndex< mayaDialog.length-1)
							{
							   dialogIndex++;
							   currentLine =mayaDialog[dialogIndex];
							}else{
								dialogIndex=0;
								BossStage.showDialogue=false;
								useFirstDialog=false;
							}
						}
						break;
						case 2://终点安德鲁,last BOSS
						if (!useFirstDialog) {	
							if (dialogIndex< andersonDialogTwo.length-1)
							{
								dialogIndex++;
								currentLine =andersonDialogTwo[dialogIndex];
							}else{
								dialogIndex=0;
								BossStage.showDialogue=false;
								useFirstDialog=true;
							}
						}else{

							if (dialogIndex< andersonDialog.length-1)
							{
							   dialogIndex++;
							   currentLine =andersonDialog[dialogIndex];
							}else{
								dialogIndex=0;
								BossStage.showDialogue=false;
								useFirstDialog=false;
							}
						}
						break;
						default:
                        
                    }
					
				}else{

				switch (key)
				{
					// Key -6 leaves to the main menu with the continue row preselected;
					// Constants.running stays true, so continue can resume the game.
					case -6://software key2
					{
						state=2;
						menuIndex=1;//返回菜单时选中继续
						break;
					}
					case -7://software key1
					{
						// Clearing running pauses gameplay while the upgrade screen is open;
						// returning with -7 from state 12 sets it again.
						Constants.running=false;
						state=12;
						break;
					}
					case -5://fire
						break;
					case 53://5fire
					{
						if (Spawner.autoFire)
						{
							Spawner.autoFire=false;
						}else{
							Spawner.autoFire=true;	
						}
						break;
					}
					// The special attack is only armed while Spawner.bishaCount is above 0;
					// decrementing the count is left to code that reads bishaActive.
					case 48://0fire
					{
						if(Spawner.bishaCount>0)
							BossStage.bishaActive=true;
						break;
					}
				}
				}
                break;
			}
			case 5://操作说明页面
            {
                if(key==-7)
                {
	                state=2;
		            break;
                }
                break;
			}
            case 6://游戏关于
            {
                if(key==-7)
                {
	                state=2;
                }
                if(key==-6)
                {
                	// Clearing appRunning ends the run loop. Progress is saved and the home page
                	// asked for before the midlet is destroyed.
                	Constants.appRunning=false;
					saveRecord();
					try
					{
						// Progress is saved before the platform request and the midlet is
						// destroyed after it, so an exception from platformRequest is printed and
						// the app still exits.
						midlet.instance.platformRequest(homepageUrl);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
                	midlet.notifyDestroyed();
				}
                break;
            }
            case 11://反馈
            {
                if(key==-7)
                {
                	Constants.appRunning=false;
					saveRecord();
                	midlet.notifyDestroyed();
				}
                if(key==-6)
                {
                	Constants.appRunning=false;
					saveRecord();
					try
					{
						midlet.instance.platformRequest(homepageUrl);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
                	midlet.notifyDestroyed();
				}
                break;
            }
            case 12://道具界面升级界面
            {
                switch(key){
                     case -5:
                     case 53:
                        // A purchase prompt opens only while the chosen level is below 2; at level
                        // 2 confirm does nothing.
                        if(upgradeChoice==0)
                        {
                            if(bulletLevel<2)
                            {
                                state=74;
                                Constants.paused=true;
                            }
                        }
                        else if(speedLevel<2)
                        {
                            state=75;
                            Constants.paused=true;
                        }
                        break;
                    case -1: 
                    case -3:
                        
                        // Left or up selects choice 1 from 0, otherwise steps the choice back.
                        upgradeChoice=upgradeChoice<=0?1:upgradeChoice-1;
                        break;
                    case -2: 
                    case -4:
                        
                        // Down steps the choice forward, wrapping to 0 only once it exceeds 2, so
                        // values up to 3 are reachable; every non-zero value is treated as the
                        // fire-rate option.
                        upgradeChoice=upgradeChoice>2?0:upgradeChoice+1;
                        break;
                    case -7:
                        state=3;
                        Constants.running=true;
                        break;
                }
                break;
            }
            case 22://激活界面
            {
                switch(key){
                    case -1: 
                        // Scrolling is unbounded here; scrollOffset is static, so the offset
                        // carries over to the next prompt screen.
                        scrollOffset-=2;
                        break;
                    case -2: 
                        scrollOffset+=2;
                        break;
                    case -6:
                        if(Constants.paused)
                        {
							// Confirm only acts while paused is set; readAccount fills account and
							// password first, so the task started next can read them from this
							// canvas.
							readAccount();
                            new Thread(new PreloadTask(this)).start();
                        }
                        break;
                    case -7:
                        state=2;
                        break;
                }
                break;
            }
            case 74://升级道具界面
            {
                switch(key){
                    case -1: 
                        scrollOffset-=2;
                        break;
                    case -2: 
                        scrollOffset+=2;
                        break;

                    case -6:
                        if(Constants.paused)
                        {
							readAccount();
                            new Thread(new ConnectTask(this)).start();
                        }
                        break;
                    case -7:
                        state=3;
                        Constants.running=true;
                        break;
                }
                break;
            }
            case 75://升级道具界面
            {
                switch(key){
                    case -1: 
                        scrollOffset-=2;
                        break;
                    case -2: 
                        scrollOffset+=2;
                        break;

                    case -6:
                        if(Constants.paused)
                        {
							readAccount();
                            new Thread(new FetchTask(this)).start();
                        }
                        break;
                    case -7:
                        state=3;
                        Constants.running=true;
                        break;
                }
                break;
            }
            case 76://复活界面
            {
                switch(key){
                   case -1: 
                        scrollOffset-=2;
                        break;
                    case -2: 
                        scrollOffset+=2;
                        break;
                    case -6:
                        if(Constants.paused)
                        {
							readAccount();
                            new Thread(new SyncTask(this)).start();
                        }
                        break;
                    case -7:
                        state=2;
                        break;
                }
                break;
            }
            case 77://收费成功
            {
                switch (key){
                    case -5://fire
                    case -6://software key1
                    {
                        // A menuResult outside 1 to 3 leaves the state unchanged, so confirm does
                        // nothing.
                        switch(menuResult)
                        {
                            case 1://主菜单
                            {
                                state=2;
                                break;
                            }
                            case 2://继续
                            {
                                state=3;
                                break;
                            }
                            case 3://道具
                            {
                                state=12;
                                break;
                            }
                        }
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Only the held flag is cleared; lastKey keeps the last key until the next press.
     */
    protected final void keyReleased(int key)
    {
        keyHeld = false;
    }

    /**
     * Returns null when the image cannot be loaded; only IOException is caught, and the failing
     * path is printed.
     */
    public static Image loadImage(String path)
    {
        Image image=null;
        try
        {
            image=Image.createImage(path);
        }
        catch(IOException ex)
        {
            System.out.println("\u52A0\u8F7D\u56FE\u7247"+path+"\u51FA\u9519\uFF01\uFF01\uFF01");
        }
        return image;
    }

    /**
     * Draws one cell of a sprite sheet: the clip is set to the cell's rectangle at (x,y), and the
     * sheet is shifted left by index*width and up by offset*height. For example, the menu with row
     * 2 and height 18 is drawn at y=275-36, so only its rows 36 to 53 show.
     */
    static final void drawClipped(Image image,int index,int x,int y,int width,int height,int offset,Graphics graphics){
		int prevClipX = graphics.getClipX();
		int prevClipY = graphics.getClipY();
		graphics.setClip(x, y, width, height);
		graphics.drawImage(image, x-index*width, y-offset*height, Graphics.TOP|Graphics.LEFT);
		// The previous clip origin is restored, but its size is forced to 240 by 320.
		graphics.setClip(prevClipX, prevClipY, 240, 320);
	}

    /**
     * Repaints at most about once every 40 ms. If a frame takes 40 ms or longer, no sleep follows.
     * The loop runs until Constants.appRunning is false.
     */
    public final void run()
    {
	 		
			long startTime, endTime,sleepTime;
			long SLEEP_TIME = 40;
			while (Constants.appRunning)
			{
				
				startTime = System.currentTimeMillis();
				repaint();
				// serviceRepaints blocks until paint finishes, so the measured time includes
				// drawing and the sleep tops the frame up to 40 ms; a frame taking 25 ms sleeps
				// 15.
				serviceRepaints();
				endTime = System.currentTimeMillis();
				sleepTime = endTime - startTime;
				if (sleepTime < SLEEP_TIME)
				{
					try
					{
						Thread.sleep(SLEEP_TIME - sleepTime);
					}
					catch (InterruptedException e)
					{
						System.out.println("RUN异常");
					}
				}
			}
			
   }
}
