/*
 * A 400×300 turn-based tower game runs as a Swing applet. init loads the images, builds every
 * widget and starts a thread whose run loop ticks about every 20 ms. Each frame, run copies the
 * mouse state that the listener methods record, advances the current Scene (title, battle, floor
 * menu or game over), and calls renderFrame to draw into an offscreen image that is then copied to
 * the screen. Battles are a state machine in stepBattle, driven by battleStep and, after a win, by
 * subState, while phaseTimer decides when the next step runs. Progress is saved as a text string
 * built by buildPassword, and run parses loaded data back into the same fields.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.util.ArrayList;

import javax.swing.JApplet;

/**
 * Serves as its own mouse, motion and key listener and as the Runnable for the game thread. The
 * listener methods only record raw input into fields that run samples once per frame.
 */
public class CQuest extends JApplet implements KeyListener,
		MouseListener, MouseMotionListener, Runnable {

	/**
	 * Builds a combatant of the given sprite type with its tinted tile from tileImages. spriteType
	 * should be an index that loadAssetsAndUi filled, 0 to 17; entries 18 and 19 stay null.
	 */
	private ShopItem createUnit(int spriteType) {
		return new ShopItem(this, spriteType, tileImages[spriteType]);
	}

	/**
	 * Runs once from init before the game thread starts, so every widget and field the loop
	 * touches exists by the first frame.
	 */
	private void loadAssetsAndUi() {
		MediaTracker tracker;

		spriteSheet = Toolkit.getDefaultToolkit().createImage(
				getClass().getResource("e.gif"));
		effectAttackImage = Toolkit.getDefaultToolkit().createImage(
				getClass().getResource("ef_at.gif"));
		effectFireImage = Toolkit.getDefaultToolkit().createImage(
				getClass().getResource("ef_fi.gif"));
		effectMagicImage = Toolkit.getDefaultToolkit().createImage(
				getClass().getResource("ef_mg.gif"));
		effectExplosionImage = Toolkit.getDefaultToolkit().createImage(
				getClass().getResource("ef_exp.gif"));
		bgImage = Toolkit.getDefaultToolkit().createImage(
				getClass().getResource("bg.gif"));
		bgImageAlt = Toolkit.getDefaultToolkit().createImage(
				getClass().getResource("bg2.gif"));

		// waitForAll blocks until every tracked image has loaded, so tintTile below cuts from a
		// finished sprite sheet. The IDs only group images; waitForAll covers every ID.
		tracker = new MediaTracker(this);
		tracker.addImage(spriteSheet, 0);
		tracker.addImage(effectAttackImage, 1);
		tracker.addImage(effectFireImage, 2);
		tracker.addImage(effectMagicImage, 3);
		tracker.addImage(effectExplosionImage, 4);
		tracker.addImage(bgImage, 100);
		tracker.addImage(bgImageAlt, 101);

		// An interrupt during the wait is printed and ignored, and loading carries on.
		try {
			tracker.waitForAll();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

		// Each entry cuts a 32×32 cell from the top row of the sheet at the given x and passes six
		// further numbers to tintTile. Several types share one cell with different numbers; types
		// 0, 3, 6, 10 and 17 all use x = 0. Only indices 0 to 17 are filled.
		tileImages = new Image[20];
		tileImages[0] = SpriteFrames.tintTile(spriteSheet, 0, 0, 32, 32, 64,
				128, 255, 255, 255, 255);
		tileImages[1] = SpriteFrames.tintTile(spriteSheet, 32, 0, 32, 32, 128,
				128, 128, 255, 255, 255);
		tileImages[2] = SpriteFrames.tintTile(spriteSheet, 64, 0, 32, 32, 64,
				128, 255, 255, 255, 255);
		tileImages[3] = SpriteFrames.tintTile(spriteSheet, 0, 0, 32, 32, 64,
				192, 128, 255, 255, 255);
		tileImages[4] = SpriteFrames.tintTile(spriteSheet, 96, 0, 32, 32, 192,
				64, 255, 255, 255, 255);
		tileImages[5] = SpriteFrames.tintTile(spriteSheet, 32, 0, 32, 32, 192,
				64, 32, 255, 255, 255);
		tileImages[6] = SpriteFrames.tintTile(spriteSheet, 0, 0, 32, 32, 96,
				96, 96, 255, 255, 255);
		tileImages[7] = SpriteFrames.tintTile(spriteSheet, 128, 0, 32, 32, 255,
				192, 64, 255, 255, 255);
		tileImages[8] = SpriteFrames.tintTile(spriteSheet, 32, 0, 32, 32, 216,
				224, 255, 255, 255, 255);
		tileImages[9] = SpriteFrames.tintTile(spriteSheet, 160, 0, 32, 32, 192,
				64, 32, 255, 255, 255);
		tileImages[10] = SpriteFrames.tintTile(spriteSheet, 0, 0, 32, 32, 255,
				128, 64, 255, 255, 255);
		tileImages[11] = SpriteFrames.tintTile(spriteSheet, 96, 0, 32, 32, 96,
				64, 255, 255, 255, 255);
		tileImages[12] = SpriteFrames.tintTile(spriteSheet, 160, 0, 32, 32,
				255, 255, 128, 255, 255, 255);
		tileImages[13] = SpriteFrames.tintTile(spriteSheet, 64, 0, 32, 32, 96,
				96, 96, 255, 255, 255);
		tileImages[14] = SpriteFrames.tintTile(spriteSheet, 192, 0, 32, 32, 128,
				128, 128, 255, 255, 255);
		tileImages[15] = SpriteFrames.tintTile(spriteSheet, 224, 0, 32, 32, 64,
				128, 255, 255, 255, 255);
		tileImages[16] = SpriteFrames.tintTile(spriteSheet, 96, 0, 32, 32, 64,
				192, 128, 255, 255, 255);
		tileImages[17] = SpriteFrames.tintTile(spriteSheet, 0, 0, 32, 32, 192,
				192, 192, 255, 255, 255);

		// playerHolder.cursor is the hero: buildPassword saves its stats, the status panel
		// receives it, and every battle step reads and changes it.
		playerHolder = new CursorHolder(this);
		// windowList holds the top-level widget trees that run updates and renderFrame draws each
		// frame. It stays empty until the title screen's start option or a load adds mainGroup.
		windowList = new ArrayList();

		// mainGroup is the root of the battle screen. stepBattle and run disable it while messages
		// play and enable it to take commands again.
		mainGroup = new CompositeWidget(this);
		messageWindow = new Widget(this, 70, 200, 330, 100, true);
		messageWindow
				.setText("モンスターがあらわれた！");
		commandWindow = new Widget(this, 0, 200, 70, 100, false);
		fightButton = new TextButton(this, 0, 202, 70, 23,
				"こうげき");
		skillButton = new TextButton(this, 0, 225, 70, 25,
				"とくぎ");
		defendButton = new TextButton(this, 0, 250, 70, 25,
				"ぼうぎょ");
		fleeButton = new TextButton(this, 0, 275, 70, 23,
				"にげる");
		statusPanel = new StatusWindow(this, 0, 0, playerHolder.cursor);

		// skillWindow is built here but is added to mainGroup only when the skill command opens
		// it. It is removed again on cancel or when a spell is picked.
		skillWindow = new Widget(this, 50, 50, 300, 200, false);
		Widget cancelRow = new Widget(this, 100, 20, 200, 30, false);
		cancelButton = new TextButton(this, 100, 20, 200, 30,
				"とじる");
		cancelRow.addChild(cancelButton);
		skillWindow.addChild(cancelRow);
		// Three columns of seven spell buttons. The id slot*3+group+1 numbers them across each
		// row, so row 0 holds 1, 2, 3, row 1 holds 4, 5, 6, and so on up to 21.
		this.spellButtons = new SpellButton[3][7];

		for (int group = 0; group < 3; ++group) {
			for (int slot = 0; slot < 7; ++slot) {
				Spell spell = new Spell(this, slot * 3 + group + 1);

				// Row 0 sits at y 52 with height 18, so it ends at y 70, where row 1 begins. Later
				// rows are 20 px apart.
				if (slot == 0) {
					skillWindow.addChild(this.spellButtons[group][slot] = new SpellButton(
							this, 50 + group * 100, 52, 100, 18, spell));
				} else {
					skillWindow.addChild(this.spellButtons[group][slot] = new SpellButton(
							this, 50 + group * 100, 50 + slot * 20, 100, 20,
							spell));
				}
			}
		}

		// One SpriteFrames per floor index 0 to 49. spawnBattleMembers replaces the current
		// floor's entry before each fight, so floorNumber must stay within 0 to 49.
		this.floors = new SpriteFrames[50];

		for (int i = 0; i < 50; ++i) {
			this.floors[i] = new SpriteFrames(this, i);
		}

		// logWindow shows the hovered spell's description and MP cost. It is a child of
		// skillWindow, so it appears only while that window is open.
		this.logWindow = new Widget(this, 50, 190, 300, 60, false);
		skillWindow.addChild(logWindow);

		this.floorMenuWindow = new Widget(this, 100, 45, 200, 150, false);
		Widget saveRow = new Widget(this, 150, 25, 100, 20, false);
		this.saveButton = new TextButton(this, 150, 25, 100, 20,
				"セーブ");
		this.warpLeftButton = new TextButton(this, 100, 45, 50, 30, "←");
		// The label comes from warpFloor, which is still 0 here, so it starts as the entrance
		// warp. The same conditional is repeated wherever warpFloor or floorNumber changes.
		this.warpButton = new TextButton(
				this,
				150,
				45,
				100,
				30,
				this.warpFloor == 0 ? "いりぐちにワープ"
						: this.warpFloor + "かいにワープ");
		this.warpRightButton = new TextButton(this, 250, 45, 50, 30, "→");
		this.restButton = new TextButton(this, 100, 75, 200, 30,
				"このフロアでやすむ");
		this.nextFloorButton = new TextButton(this, 100, 105, 200,
				30, "つぎのフロアへすすむ");
		this.exploreButton = new TextButton(this, 100, 135, 200, 30,
				"このフロアをたんさくする");
		this.downFloorButton = new TextButton(this, 100, 165, 200,
				30, "したのフロアへもどる");

		saveRow.addChild(this.saveButton);
		this.floorGroup = new CompositeWidget(this);
		this.floorMenuWindow.addChild(saveRow);
		this.floorMenuWindow.addChild(this.warpLeftButton);
		this.floorMenuWindow.addChild(this.warpButton);
		this.floorMenuWindow.addChild(this.warpRightButton);
		this.floorMenuWindow.addChild(this.restButton);
		this.floorMenuWindow.addChild(this.nextFloorButton);
		this.floorMenuWindow.addChild(this.exploreButton);
		this.floorMenuWindow.addChild(this.downFloorButton);
		this.floorGroup.addChild(floorMenuWindow);

		mainGroup.addChild(messageWindow);
		mainGroup.addChild(commandWindow);
		mainGroup.addChild(this.statusPanel);
		commandWindow.addChild(fightButton);
		commandWindow.addChild(skillButton);
		commandWindow.addChild(defendButton);
		commandWindow.addChild(fleeButton);

		// battleMembers holds up to five enemies by screen slot, with null for an empty slot.
		// enemySlots are the five fixed panels from left to right at x 30, 105, 180, 255 and 330.
		// START_BATTLE copies the first array into the second.
		this.battleMembers = new ShopItem[5];
		this.enemySlots = new EnemyPanel[5];
		enemySlotGroup = new CompositeWidget(this);
		this.enemySlots[0] = new EnemyPanel(this, 30, 125, 40, 50,
				null);
		this.enemySlots[1] = new EnemyPanel(this, 105, 125, 40, 50,
				null);
		this.enemySlots[2] = new EnemyPanel(this, 180, 125, 40, 50,
				null);
		this.enemySlots[3] = new EnemyPanel(this, 255, 125, 40, 50,
				null);
		this.enemySlots[4] = new EnemyPanel(this, 330, 125, 40, 50,
				null);

		enemySlotGroup.addChild(enemySlots[0]);
		enemySlotGroup.addChild(enemySlots[1]);
		enemySlotGroup.addChild(enemySlots[2]);
		enemySlotGroup.addChild(enemySlots[3]);
		enemySlotGroup.addChild(enemySlots[4]);
		// The fight that starts from the title screen uses two type-0 enemies in slots 1 and 3.
		battleMembers[0] = null;
		battleMembers[1] = createUnit(0);
		battleMembers[2] = null;
		battleMembers[3] = createUnit(0);
		battleMembers[4] = null;

		// The enemy panels stay disabled until a command needs a target.
		enemySlotGroup.disable();
		mainGroup.addChild(enemySlotGroup);
		// The game opens in TITLE with the battle already set to START_BATTLE and an intro message
		// in place. A phaseTimer of Integer.MAX_VALUE holds that message until the player clicks,
		// once the start option is chosen.
		this.battleStep = BattleStep.START_BATTLE;
		messageWindow
		.setText("ゆうしゃであるあなたは\u3000このとうの１００かいに\n"
				+ "あるといわれる、でんせつのひほうを\n"
				+ "さがしにきました。モンスターをたおし、\n"
				+ "１００かいをめざそう！！");
		this.phaseTimer = Integer.MAX_VALUE;
		this.gamePhase = Scene.TITLE;
		mainGroup.disable();
	}

	@Override
	public void init() {
		// The fixed 400×300 size matches the offscreen image that run creates and the full-screen
		// fills in renderFrame.
		this.setSize(400, 300);
		this.setPreferredSize(new Dimension(400, 300));
		this.addMouseListener(this);
		this.addMouseMotionListener(this);
		this.addKeyListener(this);
		this.setFocusable(true);
		// whiteTheme and redTheme are swapped onto widgets' font field. Red marks a floor action
		// that would be refused or a spell the hero cannot afford.
		this.whiteTheme = new BitmapFont(new Color(255, 255, 255),
				new Color(0, 0, 0));
		this.redTheme = new BitmapFont(new Color(255, 64, 64),
				new Color(0, 0, 0));
		this.textRenderer = new TextRenderer();
		// These plain AWT components have fixed bounds, which is why the layout is set to null
		// below. run adds them to the applet only while the save or load screen is open.
		this.passwordArea = new TextArea("", 0, 0, 1);
		this.loadButton = new Button("ロード");
		this.closeButton = new Button("閉じる");
		this.messageLabel = new Label("データを貼り付け、ロードボタンを押してください");
		this.messageLabel.setAlignment(Label.CENTER);
		this.messageLabel.setForeground(new Color(255, 255, 255));
		this.messageLabel.setBackground(new Color(0, 0, 0));
		this.loadButton.addActionListener(new PasswordListener(this));
		this.closeButton.addActionListener(new ClearListener(this));
		this.passwordArea.addMouseListener(new MouseHandler(this));
		this.loadButton.setBounds(150, 200, 100, 20);
		this.closeButton.setBounds(150, 220, 100, 20);
		this.passwordArea.setBounds(100, 50, 200, 150);
		this.messageLabel.setBounds(50, 30, 300, 20);
		// loaded is true during normal play. While it is false, run skips all frame logic and
		// renderFrame dims the screen under the AWT controls.
		this.loaded = true;
		this.setLayout(null);
		// Assets and widgets must exist before buildPassword reads playerHolder and before the
		// thread starts calling stepBattle and renderFrame.
		this.loadAssetsAndUi();
		this.buildPassword();
		gameThread = new Thread(this);
		gameThread.start();
	}

	@Override
	public void destroy() {
		// The game thread ends at its next sleep.
		gameThread.interrupt();
	}

	@Override
	public void update(Graphics g) {
		paint(g);
	}

	@Override
	public void paint(Graphics g) {
		// Draws the last frame that run rendered. offscreenBuffer is null until run first manages
		// to create it.
		g.drawImage(this.offscreenBuffer, 0, 0, null);
	}

	/**
	 * Fills battleMembers for a fight on floorNumber. If the floor's SpriteFrames has a frames
	 * array, it supplies exactly this layout, with -1 for an empty slot.
	 */
	private void spawnBattleMembers() {
		ShopItem[] picked = new ShopItem[5];
		this.floors[floorNumber] = new SpriteFrames(this, this.floorNumber);
		SpriteFrames frames = this.floors[floorNumber];

		if (frames.frames != null) {
			this.battleMembers[0] = frames.frames[0] == -1 ? null : this
					.createUnit(frames.frames[0]);
			this.battleMembers[1] = frames.frames[1] == -1 ? null : this
					.createUnit(frames.frames[1]);
			this.battleMembers[2] = frames.frames[2] == -1 ? null : this
					.createUnit(frames.frames[2]);
			this.battleMembers[3] = frames.frames[3] == -1 ? null : this
					.createUnit(frames.frames[3]);
			this.battleMembers[4] = frames.frames[4] == -1 ? null : this
					.createUnit(frames.frames[4]);
		} else {
			// The count is uniform in minCount..maxCount, and each monster type is uniform in
			// minType..maxType.
			// The count must stay within 1..5: picked holds only 5, and a count of 0 leaves
			// battleMembers as the previous fight left them.
			int cnt = (int) (Math.random() * (frames.maxCount - frames.minCount + 1))
					+ frames.minCount;

			for (int i = 0; i < cnt; ++i) {
				picked[i] = this.createUnit((int) (Math.random()
						* (frames.maxType - frames.minType + 1)) + frames.minType);
			}

			// The placements keep the group centred: one enemy goes in slot 2, two in slots 1 and
			// 3, three in slots 1 to 3, four shifted left or right at random, and five fill every
			// slot. Example: with cnt = 2, picked[0] goes to slot 1 and picked[1] to slot 3.
			switch (cnt) {
			case 1:
				this.battleMembers[0] = null;
				this.battleMembers[1] = null;
				this.battleMembers[2] = picked[0];
				this.battleMembers[3] = null;
				this.battleMembers[4] = null;
				break;
			case 2:
				this.battleMembers[0] = null;
				this.battleMembers[1] = picked[0];
				this.battleMembers[2] = null;
				this.battleMembers[3] = picked[1];
				this.battleMembers[4] = null;
				break;
			case 3:
				this.battleMembers[0] = null;
				this.battleMembers[1] = picked[0];
				this.battleMembers[2] = picked[1];
				this.battleMembers[3] = picked[2];
				this.battleMembers[4] = null;
				break;
			case 4:
				if (Math.random() > 0.5D) {
					this.battleMembers[0] = picked[0];
					this.battleMembers[1] = picked[1];
					this.battleMembers[2] = picked[2];
					this.battleMembers[3] = picked[3];
					this.battleMembers[4] = null;
				} else {
					this.battleMembers[0] = null;
					this.battleMembers[1] = picked[0];
					this.battleMembers[2] = picked[1];
					this.battleMembers[3] = picked[2];
					this.battleMembers[4] = picked[3];
				}
				break;
			case 5:
				this.battleMembers[0] = picked[0];
				this.battleMembers[1] = picked[1];
				this.battleMembers[2] = picked[2];
				this.battleMembers[3] = picked[3];
				this.battleMembers[4] = picked[4];
			default:
			}
		}
	}

	/**
	 * Writes each stat as key,value*, turns the whole text into symbols with encodePassword, then
	 * appends three check characters taken from a hash of the encoded text.
	 */
	private String buildPassword() {
		String password = "";
		BattleUnit cursor = this.playerHolder.cursor;
		// The plain form is "key,value*" per field, the same layout run splits on.
		password = password + "mhp," + cursor.maxHp + "*";
		password = password + "mmp," + cursor.maxMp + "*";
		password = password + "hp," + cursor.hp + "*";
		password = password + "mp," + cursor.mp + "*";
		password = password + "atk," + cursor.atk + "*";
		password = password + "def," + cursor.def + "*";
		password = password + "spd," + cursor.spd + "*";
		password = password + "lv," + cursor.level + "*";
		password = password + "exp," + cursor.exp + "*";
		password = password + "flr," + this.floorNumber + "*";
		password = password + "mflr," + this.maxFloor + "*";
		password = this.encodePassword(password);
		// The hash is a ×31 polynomial over the encoded characters, not the plain text. Java int
		// overflow wraps it without error on long strings.
		int checkSum = 0;

		for (int i = 0; i < password.length(); ++i) {
			checkSum = checkSum * 31 + password.charAt(i);
		}

		// three check characters taken from bits of the hash
		password = password + (char) ('0' + (checkSum & 0x0f));
		password = password + (char) ('A' + ((checkSum & 0x0fff) >> 8));
		password = password + (char) ('a' + ((checkSum & 0x0fffff) >> 16));
		return password;
	}

	// each character becomes its decimal code followed by "T",
	// then every digit is replaced by a fixed symbol
	private String encodePassword(String source) {
		// Example: 'm' (109) becomes "109T" and then "kAfT". The intermediate text holds only
		// digits and 'T', so the output uses just the ten digit symbols plus 'T', with each 'T'
		// ending one character code.
		String intermediate = "";

		for (int i = 0; i < source.length(); ++i) {
			intermediate = intermediate + Integer.toString((int) source.charAt(i))
					+ "T";
		}

		String encoded = "";

		for (int i = 0; i < intermediate.length(); ++i) {
			switch (intermediate.charAt(i)) {
			case '0':
				encoded = encoded + 'A';
				break;
			case '1':
				encoded = encoded + 'k';
				break;
			case '2':
				encoded = encoded + 'U';
				break;
			case '3':
				encoded = encoded + '*';
				break;
			case '4':
				encoded = encoded + 'v';
				break;
			case '5':
				encoded = encoded + 'R';
				break;
			case '6':
				encoded = encoded + '@';
				break;
			case '7':
				encoded = encoded + 'd';
				break;
			case '8':
				encoded = encoded + '+';
				break;
			case '9':
				encoded = encoded + 'f';
				break;
			default:
				encoded = encoded + intermediate.charAt(i);
			}
		}

		return encoded;
	}

	/**
	 * Runs one battle step each time phaseTimer reaches 0 in the BATTLE scene. Steps that wait for
	 * input (SELECT_COMMAND, SELECT_ENEMY) leave phaseTimer at 0, so run polls them every frame
	 * until a choice is made. Steps that show a message call resetMessageTimer or set
	 * Integer.MAX_VALUE to pause first.
	 */
	private void stepBattle() {
		int selected;
		int group;
		int targetIndex;
		int found;
		int slot;

		switch (battleStep) {
		// Copies the spawned enemies into the panels, then clears the hero's fight-only bonuses
		// and the counters for the win sequence before the first command.
		case START_BATTLE:
			messageWindow.setText("モンスターがあらわれた！！");
			battleStep = BattleStep.SELECT_COMMAND;

			for (int i = 0; i < 5; ++i) {
				this.enemySlots[i].target = this.battleMembers[i];
			}

			this.mainGroup.enable();
			this.enemySlotGroup.disable();
			this.resetMessageTimer();
			this.playerHolder.cursor.bonusSpd = this.playerHolder.cursor.extraAtk = this.playerHolder.cursor.bonusDef = 0;
			this.defeatedCount = 0;
			this.expGained = 0;
			this.firstCommandPrompt = true;
			break;
		case SELECT_COMMAND:
			// The prompt text is set only on the first poll of a round, so later polls do not
			// overwrite messages set during the round, such as a refused escape.
			if (this.firstCommandPrompt) {
				messageWindow.setText("コマンド？");
				this.firstCommandPrompt = false;
			}

			// Guarding lasts one round. It is cleared each time the command menu is polled and set
			// only by the defend command.
			playerHolder.cursor.guarded = false;
			
			// Per round, active marks enemies already hit by a multi-target skill and selected
			// marks enemies that have acted. Both are cleared here for the new round.
			for (selected = 0; selected < 5; ++selected) {
				if (this.enemySlots[selected].target != null) {
					enemySlots[selected].target.active = enemySlots[selected].target.selected = false;
				}
			}

			if (this.fightButton.pressed) {
				this.mainGroup.disable();
				this.enemySlotGroup.enable();
				this.currentSkill = new Spell(this, 0);
				this.battleStep = BattleStep.SELECT_ENEMY;
			}

			found = 0;

			// found becomes 1 when any spell's learnLevel is within the hero's level. The outer
			// condition stops scanning after the column where one was found.
			for (group = 0; group < 3 && found == 0; ++group) {
				for (slot = 0; slot < 7; ++slot) {
					// Skills are available when any spell's learnLevel is within the hero's level. The
					// same comparison disables the other cells below.
					if (this.spellButtons[group][slot].spell.learnLevel <= this.playerHolder.cursor.level) {
						found = 1;
						break;
					}
				}
			}

			if (this.skillButton.pressed) {
				if (found != 0) {
					this.mainGroup.disable();
					this.skillWindow.enable();

					for (group = 0; group < 3; ++group) {
						for (slot = 0; slot < 7; ++slot) {
							if (this.spellButtons[group][slot].spell.learnLevel > this.playerHolder.cursor.level) {
								this.spellButtons[group][slot].disable();
							}
						}
					}

					this.mainGroup
							.addChild(this.skillWindow);
				} else {
					this.messageWindow.setText("ゆうしゃはつかえるとくぎをおぼえていない！");
				}
			}

			// Cleared on every polled frame, so the text shows only while some spell button is
			// hovered.
			this.logWindow.setText("");

			for (group = 0; group < 3; ++group) {
				for (slot = 0; slot < 7; ++slot) {
					if (this.spellButtons[group][slot].hovered) {
						this.logWindow
								.setText(this.spellButtons[group][slot].spell.description
										+ "\nしょうひMP："
										+ this.spellButtons[group][slot].spell.mpCost
										+ "/"
										+ this.playerHolder.cursor.mp);
						// The text turns red when the cost (spell.mpCost) exceeds current MP
						// (cursor.mp).
						if (this.spellButtons[group][slot].spell.mpCost > this.playerHolder.cursor.mp) {
							this.logWindow.font = this.redTheme;
						} else {
							this.logWindow.font = this.whiteTheme;
						}
					}

					// A press on a spell that costs more than the hero's MP is ignored, so the
					// skill window stays open.
					if (this.spellButtons[group][slot].pressed
							&& this.spellButtons[group][slot].spell.mpCost <= this.playerHolder.cursor.mp) {
						this.currentSkill = this.spellButtons[group][slot].spell;
						this.skillWindow.disable();
						this.mainGroup.removeChild(this.skillWindow);
						this.mainGroup.disable();
						this.enemySlotGroup.enable();
						this.battleStep = BattleStep.SELECT_ENEMY;

						// Self-targeted skills skip enemy selection. currentSlotIndex -1 and a
						// fresh type-0 unit stand in as the target, so PLAYER_TURN still has a
						// combatant to call calculateDamage on and to mark active.
						if (this.currentSkill.effect == EffectType.RECOVERY
								|| this.currentSkill.effect == EffectType.STATUS_CHANGE_PLAYER_ATK
								|| this.currentSkill.effect == EffectType.STATUS_CHANGE_PLAYER_DEF) {
							this.currentSlotIndex = -1;
							this.currentCombatant = this.createUnit(0);
							this.enemySlotGroup.disable();
							this.messageWindow
									.setText(this.currentSkill.useMessage
											.replaceAll("\\*",
													"ゆうしゃ")
											.replaceAll("\\#",
													this.currentCombatant.name));
							this.skillFailed = false;

							if (this.playerHolder.cursor.mp >= this.currentSkill.mpCost) {
								this.playerHolder.cursor.mp -= this.currentSkill.mpCost;
							} else {
								this.skillFailed = true;
							}

							this.battleStep = BattleStep.PLAYER_TURN;
							this.resetMessageTimer();
						} else if (this.currentSkill.allTargets) {
							this.messageWindow
									.setText(this.currentSkill.useMessage
											.replaceAll("\\*",
													"ゆうしゃ")
											.replaceAll("\\#",
													"てきぜんたい"));
							this.skillFailed = false;

							if (this.playerHolder.cursor.mp >= this.currentSkill.mpCost) {
								this.playerHolder.cursor.mp -= this.currentSkill.mpCost;
							} else {
								this.skillFailed = true;
							}

							targetIndex = 0;

							for (int i = 0; i < 5; ++i) {
								if (this.enemySlots[i].target != null) {
									if (this.currentSkill.icon != null
											&& !this.skillFailed) {
										this.enemySlots[i].effect = new TileSprite(
												this,
												this.currentSkill.icon,
												this.enemySlots[i].left
														+ this.enemySlots[i].width
														/ 2,
												this.enemySlots[i].top
														+ this.enemySlots[i].height
														/ 2, 32, 32, 8, 3,
												targetIndex * 20 + 10,
												this.currentSkill.hitCount);
									}

									++targetIndex;
								}
							}

							// Scanning down from slot 4 leaves currentCombatant at the lowest
							// occupied slot, which PLAYER_TURN resolves first. PLAYER_TURN then
							// finds the remaining targets through the active flag.
							for (int i = 4; i >= 0; --i) {
								if (this.enemySlots[i].target != null) {
									this.currentSlotIndex = i;
									this.currentCombatant = this.enemySlots[i].target;
								}

								this.enemySlotGroup.disable();
							}

							this.battleStep = BattleStep.PLAYER_TURN;
							this.resetMessageTimer();
						}
					}
				}
			}

			// Cancel closes the skill window and re-enables the command buttons. Because of the
			// else, defend and flee are not read in a frame where cancel was pressed.
			if (this.cancelButton.pressed) {
				this.skillWindow.disable();
				this.mainGroup.removeChild(this.skillWindow);
				this.mainGroup.enable();
				this.enemySlotGroup.disable();
			} else {
				// Defend uses spell id -1 against a fresh unit, so PLAYER_TURN reaches its DEFENCE
				// message. guarded is then set and holds until the next command poll.
				if (this.defendButton.pressed) {
					this.mainGroup.disable();
					this.enemySlotGroup.disable();
					this.currentSlotIndex = -1;
					this.currentCombatant = this.createUnit(0);
					this.currentSkill = new Spell(this, -1);
					this.messageWindow.setText(this.currentSkill.useMessage
							.replaceAll("\\*",
									"ゆうしゃ").replaceAll("\\#",
									this.currentCombatant.name));
					this.battleStep = BattleStep.PLAYER_TURN;
					this.playerHolder.cursor.guarded = true;
					this.resetMessageTimer();
				}

				// The escape rules apply in order: no escape at level 1; none on floors divisible
				// by 10, including floor 0; a 50% failure when the hero's level is at most
				// floorNumber + 5; otherwise escape succeeds. Example: level 8 on floor 3 fails
				// half the time, while level 9 on floor 3 always escapes.
				if (this.fleeButton.pressed) {
					if (this.playerHolder.cursor.level == 1) {
						this.messageWindow
								.setText("さいしょのせんとうからにげだすようでは、\nゆうしゃとしてみとめてもらえない！！");
					} else if (this.floorNumber % 10 == 0) {
						this.messageWindow.setText("ここにはにげばがない！！");
					} else if (this.playerHolder.cursor.level <= this.floorNumber + 5
							&& !(Math.random() > 0.5D)) {
						this.messageWindow
								.setText("ゆうしゃはにげだした！\n"
										+ "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000"
										+ "\nしかし、にげきれなかった！");
						this.mainGroup.disable();

						// A failed escape hands the turn to the first enemy that is neither
						// defeated nor done acting (selected).
						for (int i = 0; i < 5; ++i) {
							if (this.enemySlots[i].target != null
									&& !this.enemySlots[i].target.defeated
									&& !this.enemySlots[i].target.selected) {
								this.enemySlots[i].target.selected = true;
								this.currentCombatant = this.enemySlots[i].target;
								this.currentSlotIndex = i;
								this.mainGroup.disable();
								this.battleStep = BattleStep.ENEMY_TURN;
								this.resetMessageTimer();
								break;
							}
						}
					} else {
						this.messageWindow.setText("ゆうしゃはにげだした！\n");
						// subState 7 drops the hero one floor. Floor 0 already refused escape
						// above, so floorNumber cannot go below 0 this way.
						this.battleStep = BattleStep.BATTLE_RESULT;
						this.subState = 7;
						this.resetMessageTimer();
					}
				}
			}
			break;
		case SELECT_ENEMY:
			// Checks each panel for a press. A new left click that hits no panel returns to the
			// command menu instead.
			found = 0;
			slot = 0;

			while (slot < 5) {
				if (this.enemySlots[slot].pressed) {
					found = 1;
					this.currentSlotIndex = slot;
					this.currentCombatant = this.enemySlots[slot].target;
					this.enemySlotGroup.disable();
					this.messageWindow
							.setText(this.currentSkill.useMessage.replaceAll(
									"\\*", "ゆうしゃ")
									.replaceAll("\\#",
											this.currentCombatant.name));
					this.skillFailed = false;

					if (this.playerHolder.cursor.mp >= this.currentSkill.mpCost) {
						this.playerHolder.cursor.mp -= this.currentSkill.mpCost;
					} else {
						this.skillFailed = true;
					}

					// The effect sprite appears only when the skill has an icon and its MP was
					// paid.
					if (this.currentSkill.icon != null && !this.skillFailed) {
						this.enemySlots[slot].effect = new TileSprite(this,
								this.currentSkill.icon,
								this.enemySlots[slot].left
										+ this.enemySlots[slot].width / 2,
								this.enemySlots[slot].top
										+ this.enemySlots[slot].height / 2, 32,
								32, 8, 3, 10, this.currentSkill.hitCount);
					}

					this.battleStep = BattleStep.PLAYER_TURN;
					this.resetMessageTimer();
					break;
				}

				++slot;
			}

			if (found == 0 && this.leftDown && !this.leftDownPrev) {
				this.battleStep = BattleStep.SELECT_COMMAND;
				this.mainGroup.enable();
				this.enemySlotGroup.disable();
			}
			break;
		case PLAYER_TURN:
			// Damage is worked out before any branch, with the target's calculateDamage and the
			// hero as attacker. For heals and stat changes, the same number is the amount of
			// change.
			int damage = this.currentCombatant.stats.calculateDamage(
					this.playerHolder.cursor, this.currentSkill);

			if (this.skillFailed) {
				this.messageWindow.setText("しかし、MPがたりない！！");
			} else {
				found = 0;
				// active marks this target as resolved, so the multi-target search below moves on
				// to the next enemy.
				this.currentCombatant.active = true;
				switch (this.currentSkill.effect) {
				case DAMAGE_SCALE:
				case DAMAGE_FIX:
					this.currentCombatant.stats.hp -= damage;
					// blinkTimer and the panel's timer and damage start the hit display on this
					// enemy's panel.
					this.currentCombatant.blinkTimer = 25;
					this.enemySlots[this.currentSlotIndex].timer = 0;
					this.enemySlots[this.currentSlotIndex].damage = damage;
					// The battle ends only when no other slot holds an enemy with HP above 0.
					if (this.currentCombatant.stats.hp <= 0) {
						this.currentCombatant.defeated = true;
						this.messageWindow.setText(this.currentCombatant.name
								+ "に" + damage + "のダメージ！！\n"
								+ this.currentCombatant.name + "をたおした！！");
						// expGained adds up the power of each enemy defeated this fight. subState
						// 1 grants the total.
						this.expGained += this.currentCombatant.power;
						++this.defeatedCount;
						found = 1;

						for (targetIndex = 0; targetIndex < 5; ++targetIndex) {
							if (targetIndex != this.currentSlotIndex
									&& this.enemySlots[targetIndex].target != null
									&& this.enemySlots[targetIndex].target.stats.hp > 0) {
								found = 0;
								break;
							}
						}
						break;
					}

					this.messageWindow.setText(this.currentCombatant.name
							+ "に" + damage + "のダメージ！！");
					break;
				case RECOVERY:
					this.playerHolder.cursor.hp = Math.min(
							this.playerHolder.cursor.maxHp,
							this.playerHolder.cursor.hp + damage);
					this.messageWindow.setText("ゆうしゃのたいりょくがかいふくした！！");
					break;
				case STATUS_CHANGE_PLAYER_ATK:
					// The reported rise is the actual change after the cap of twice the base atk.
					// Example: atk 10, extraAtk 15 and damage 8 give min(20, 23) = 20, a reported
					// rise of 5.
					targetIndex = -this.playerHolder.cursor.extraAtk;
					this.playerHolder.cursor.extraAtk = Math.min(
							this.playerHolder.cursor.atk << 1,
							this.playerHolder.cursor.extraAtk + damage);
					targetIndex += this.playerHolder.cursor.extraAtk;
					this.messageWindow.setText("ゆうしゃのこうげきりょくが" + targetIndex
							+ "あがった！！");
					break;
				case STATUS_CHANGE_PLAYER_DEF:
					targetIndex = -this.playerHolder.cursor.bonusDef;
					this.playerHolder.cursor.bonusDef = Math.min(
							this.playerHolder.cursor.def << 1,
							this.playerHolder.cursor.bonusDef + damage);
					targetIndex += this.playerHolder.cursor.bonusDef;
					this.messageWindow.setText("ゆうしゃのぼうぎょりょくが" + targetIndex
							+ "あがった！！");
					break;
				case STATUS_CHANGE_ENEMY_ATK:
					// The floor of -atk + 1 keeps atk + extraAtk at 1 or more. Example: atk 10,
					// extraAtk 0 and damage 12 give max(-9, -12) = -9, a reported drop of 9.
					targetIndex = this.currentCombatant.stats.extraAtk;
					this.currentCombatant.stats.extraAtk = Math.max(
							-this.currentCombatant.stats.atk + 1,
							this.currentCombatant.stats.extraAtk - damage);
					targetIndex -= this.currentCombatant.stats.extraAtk;
					this.messageWindow.setText(this.currentCombatant.name
							+ "のこうげきりょくを" + targetIndex + "さげた！！");
					break;
				case STATUS_CHANGE_ENEMY_DEF:
					targetIndex = this.currentCombatant.stats.bonusDef;
					this.currentCombatant.stats.bonusDef = Math.max(
							-this.currentCombatant.stats.def + 1,
							this.currentCombatant.stats.bonusDef - damage);
					targetIndex -= this.currentCombatant.stats.bonusDef;
					this.messageWindow.setText(this.currentCombatant.name
							+ "のぼうぎょりょくを" + targetIndex + "さげた！！");
					break;
				case DEFENCE:
					this.messageWindow.setText("ゆうしゃはみをまもっている。");
				}

				// found is 1 only when this hit left no other enemy with HP above 0. The turn then
				// goes straight to the win sequence at subState 0, and no enemy acts.
				if (found != 0) {
					this.subState = 0;
					this.battleStep = BattleStep.BATTLE_RESULT;
					this.resetMessageTimer();
					break;
				}

				found = 0;
				// A multi-target skill stays in PLAYER_TURN, aiming at the next living enemy not
				// yet marked active, until every one has been hit.
				if (this.currentSkill.allTargets) {
					for (targetIndex = 0; targetIndex < 5; ++targetIndex) {
						if (this.enemySlots[targetIndex].target != null
								&& !this.enemySlots[targetIndex].target.defeated
								&& !this.enemySlots[targetIndex].target.active) {
							this.currentSlotIndex = targetIndex;
							this.currentCombatant = this.enemySlots[targetIndex].target;
							this.battleStep = BattleStep.PLAYER_TURN;
							this.resetMessageTimer();
							found = 1;
							break;
						}
					}
				}

				if (found != 0) {
					break;
				}
			}

			// After the hero acts, the first living enemy that has not yet acted this round takes
			// ENEMY_TURN. If none is left, the round ends and the command prompt returns.
			found = 0;
			slot = 0;

			while (slot < 5) {
				if (this.enemySlots[slot].target != null
						&& !this.enemySlots[slot].target.defeated
						&& !this.enemySlots[slot].target.selected) {
					this.enemySlots[slot].target.selected = true;
					this.currentCombatant = this.enemySlots[slot].target;
					this.currentSlotIndex = slot;
					this.mainGroup.disable();
					this.battleStep = BattleStep.ENEMY_TURN;
					this.resetMessageTimer();
					found = 1;
					break;
				}

				++slot;
			}

			if (found == 0) {
				this.mainGroup.enable();
				this.enemySlotGroup.disable();
				this.battleStep = BattleStep.SELECT_COMMAND;
				this.firstCommandPrompt = true;
				this.resetMessageTimer();
			}
			break;
		// The enemy picks uniformly from its effects list. Its use message puts its own name for *
		// and the hero for #, the reverse of the hero's messages.
		case ENEMY_TURN:
			ShopItem enemy = this.currentCombatant;
			targetIndex = (int) (Math.random() * enemy.effects.size());
			this.currentSkill = (Spell) enemy.effects.get(targetIndex);
			this.messageWindow.setText(this.currentSkill.useMessage.replaceAll(
					"\\*", this.currentCombatant.name).replaceAll("\\#",
					"ゆうしゃ"));
			this.skillFailed = false;
			if (this.currentCombatant.stats.mp >= this.currentSkill.mpCost) {
				this.currentCombatant.stats.mp -= this.currentSkill.mpCost;
			} else {
				this.skillFailed = true;
			}

			this.battleStep = BattleStep.ENEMY_RESULT;
			this.resetMessageTimer();
			break;
		case ENEMY_RESULT:
			// Effects are mirrored when an enemy acts. The PLAYER_ effects raise the acting
			// enemy's own stats, and the ENEMY_ effects lower the hero's, with the same caps and
			// floors as on the hero's side.
			damage = this.playerHolder.cursor.calculateDamage(
					this.currentCombatant.stats, this.currentSkill);
			if (this.skillFailed) {
				this.messageWindow.setText("しかし、MPがたりない！！");
			} else {
				switch (this.currentSkill.effect) {
				case DAMAGE_SCALE:
				case DAMAGE_FIX:
					this.playerHolder.cursor.hp -= damage;
					// flashTimer starts a 15-frame countdown that run decrements.
					this.flashTimer = 15;
					if (this.playerHolder.cursor.hp <= 0) {
						this.playerHolder.cursor.hp = 0;
						this.messageWindow.setText("ゆうしゃは" + damage
								+ "のダメージをうけた！！\n\n"
								+ "ゆうしゃはしんでしまった・・・");
						// blackFade starts at -1500 and rises by 10 per frame in GAMEOVER. The
						// overlay draws only above 0, so the screen stays clear for 150 frames
						// (about 3 s), and the value reaches exactly 240 after 174 frames.
						this.blackFade = -1500;
						this.gamePhase = Scene.GAMEOVER;
					} else {
						this.messageWindow.setText("ゆうしゃは" + damage
								+ "のダメージをうけた！！");
					}
					break;
				case RECOVERY:
					this.currentCombatant.stats.hp = Math.min(
							this.currentCombatant.stats.maxHp,
							this.currentCombatant.stats.hp + damage);
					this.messageWindow.setText(this.currentCombatant.name
							+ "のたいりょくがかいふくした！！");
					break;
				case STATUS_CHANGE_PLAYER_ATK:
					targetIndex = -this.currentCombatant.stats.extraAtk;
					this.currentCombatant.stats.extraAtk = Math.min(
							this.currentCombatant.stats.atk << 1,
							this.currentCombatant.stats.extraAtk + damage);
					targetIndex += this.currentCombatant.stats.extraAtk;
					this.messageWindow.setText(this.currentCombatant.name
							+ "のこうげきりょくが" + targetIndex + "あがった！！");
					break;
				case STATUS_CHANGE_PLAYER_DEF:
					targetIndex = -this.currentCombatant.stats.bonusDef;
					this.currentCombatant.stats.bonusDef = Math.min(
							this.currentCombatant.stats.def << 1,
							this.currentCombatant.stats.bonusDef + damage);
					targetIndex += this.currentCombatant.stats.bonusDef;
					this.messageWindow.setText(this.currentCombatant.name
							+ "のぼうぎょりょくが" + targetIndex + "あがった！！");
					break;
				case STATUS_CHANGE_ENEMY_ATK:
					targetIndex = this.playerHolder.cursor.extraAtk;
					this.playerHolder.cursor.extraAtk = Math.max(
							-this.playerHolder.cursor.atk + 1,
							this.playerHolder.cursor.extraAtk - damage);
					targetIndex -= this.playerHolder.cursor.extraAtk;
					this.messageWindow.setText("ゆうしゃのこうげきりょくが" + targetIndex
							+ "さがった！！");
					break;
				case STATUS_CHANGE_ENEMY_DEF:
					targetIndex = this.playerHolder.cursor.bonusDef;
					this.playerHolder.cursor.bonusDef = Math.max(
							-this.playerHolder.cursor.def + 1,
							this.playerHolder.cursor.bonusDef - damage);
					targetIndex -= this.playerHolder.cursor.bonusDef;
					this.messageWindow.setText("ゆうしゃのぼうぎょりょくが" + targetIndex
							+ "さがった！！");
					break;
				case DEFENCE:
					this.messageWindow.setText(this.currentCombatant.name
							+ "はみをまもっている。");
				}
			}

			// This is the same next-enemy search as after the hero's turn. The selected flag
			// ensures each living enemy acts at most once per round.
			found = 0;
			slot = 0;

			while (slot < 5) {
				if (this.enemySlots[slot].target != null
						&& !this.enemySlots[slot].target.defeated
						&& !this.enemySlots[slot].target.selected) {
					this.enemySlots[slot].target.selected = true;
					this.currentCombatant = this.enemySlots[slot].target;
					this.currentSlotIndex = slot;
					this.mainGroup.disable();
					this.battleStep = BattleStep.ENEMY_TURN;
					this.resetMessageTimer();
					found = 1;
					break;
				}

				++slot;
			}

			if (found == 0) {
				this.mainGroup.enable();
				this.enemySlotGroup.disable();
				this.battleStep = BattleStep.SELECT_COMMAND;
				this.firstCommandPrompt = true;
				this.resetMessageTimer();
			}
			break;
		case BATTLE_RESULT:
			// subState orders the messages after a win. Each step waits for a click, via
			// Integer.MAX_VALUE, before the next: 0 is the win, 1 the experience, 2 to 5 the
			// level-up loop, and 6 the floor menu. 7 is reached only by a successful escape.
			switch (this.subState) {
			case 0:
				if (this.defeatedCount == 1) {
					this.messageWindow.setText("モンスターをやっつけた！！");
				} else {
					this.messageWindow.setText("モンスターたちをやっつけた！！");
				}

				if (this.maxFloor < this.floorNumber) {
					this.maxFloor = this.floorNumber;
				}

				// A win on a floor divisible by 5 makes that floor the warp destination and
				// relabels the warp button.
				if (this.floorNumber % 5 == 0) {
					this.warpFloor = this.floorNumber;
					this.warpButton.text = this.warpFloor == 0 ? "いりぐちにワープ"
							: this.warpFloor + "かいにワープ";
				}

				++this.subState;
				this.phaseTimer = Integer.MAX_VALUE;
				break;
			case 1:
				this.messageWindow.setText("ゆうしゃは" + this.expGained
						+ "のけいけんちをかくとく！");
				this.playerHolder.cursor.exp += this.expGained;
				// If experience is still short of the next level, the flow jumps straight to the
				// floor menu (6).
				if (this.playerHolder.cursor.exp < expRequiredForLevel(this.playerHolder.cursor.level)) {
					this.subState = 6;
				} else {
					++this.subState;
				}

				this.phaseTimer = Integer.MAX_VALUE;
				break;
			case 2:
				BattleUnit cursor = this.playerHolder.cursor;
				// Level gains are maxHp +7..9, maxMp +4..6, atk +2..3, def +1..2 and spd +1..2.
				// Case 4 reports these same fields.
				cursor.hpGain = (int) (Math.random() * 3.0D + 7.0D);
				cursor.mpGain = (int) (Math.random() * 3.0D + 4.0D);
				cursor.atkGain = (int) (Math.random() * 2.0D + 2.0D);
				cursor.defGain = (int) (Math.random() * 2.0D + 1.0D);
				cursor.spdGain = (int) (Math.random() * 2.0D + 1.0D);
				cursor.maxHp += cursor.hpGain;
				cursor.maxMp += cursor.mpGain;
				cursor.atk += cursor.atkGain;
				cursor.def += cursor.defGain;
				cursor.spd += cursor.spdGain;
				++cursor.level;
				cursor.recoverFully();
				messageWindow.setText("レベルアップ！！\nゆうしゃはレベル"
						+ this.playerHolder.cursor.level + "にあがった！！");
				++this.subState;
				this.phaseTimer = Integer.MAX_VALUE;
				break;
			case 3:
				messageWindow.setText("ステータスがそれぞれあがった！");
				++this.subState;
				this.phaseTimer = Integer.MAX_VALUE;
				break;
			case 4:
				// Clears every spell's enabled flag, so subState 5 can mark each spell as it
				// announces it and skip it on the next pass.
				for (found = 0; found < 3; ++found) {
					for (slot = 0; slot < 7; ++slot) {
						this.spellButtons[found][slot].spell.enabled = false;
					}
				}

				this.messageWindow.setText("HPが" + this.playerHolder.cursor.hpGain
						+ "ふえた！\n" + "MPが" + this.playerHolder.cursor.mpGain
						+ "ふえた！\n" + "こうげきりょくが" + this.playerHolder.cursor.atkGain
						+ "ふえた！\n" + "ぼうぎょりょくが" + this.playerHolder.cursor.defGain
						+ "ふえた！\n" + "すばやさが" + this.playerHolder.cursor.spdGain
						+ "ふえた！\n");
				found = 0;

				for (group = 0; group < 3; ++group) {
					for (slot = 0; slot < 7; ++slot) {
						// If a spell unlocks at the new level, the flow goes to 5. Otherwise it
						// loops to 2 for another level while exp still meets the requirement, and
						// ends at 6 when it does not.
						if (this.spellButtons[group][slot].spell.learnLevel == this.playerHolder.cursor.level) {
							found = 1;
							this.subState = 5;
						}
					}
				}

				if (found == 0) {
					if (this.playerHolder.cursor.exp >= expRequiredForLevel(this.playerHolder.cursor.level)) {
						this.subState = 2;
					} else {
						this.subState = 6;
					}
				}

				this.phaseTimer = Integer.MAX_VALUE;
				break;
			// Announces one newly learned spell per click. The first unmarked match is enabled and
			// shown. A second match sets found to 2, which keeps subState at 5 so the next step
			// announces that spell.
			case 5:
				found = 0;

				for (group = 0; group < 3; ++group) {
					for (slot = 0; slot < 7; ++slot) {
						if (this.spellButtons[group][slot].spell.learnLevel == this.playerHolder.cursor.level
								&& !this.spellButtons[group][slot].spell.enabled) {
							if (found == 1) {
								found = 2;
								break;
							}

							this.spellButtons[group][slot].spell.enabled = true;
							this.messageWindow
									.setText(this.spellButtons[group][slot].spell.name
											+ "をおぼえた！");
							found = 1;
						}
					}

					if (found == 2) {
						break;
					}
				}

				if (found != 2) {
					if (this.playerHolder.cursor.exp >= expRequiredForLevel(this.playerHolder.cursor.level)) {
						this.subState = 2;
					} else {
						++this.subState;
					}
				}

				this.phaseTimer = Integer.MAX_VALUE;
				break;
			case 6:
				this.messageWindow.setText("フロアをかえられそうだ。");
				this.mainGroup.disable();
				this.floorGroup.enable();
				this.mainGroup.addChild(this.floorGroup);
				// phaseTimer 0 and blackFade -1 put FLOOR into its idle state, where run reads the
				// menu buttons and colours them.
				this.phaseTimer = 0;
				this.gamePhase = Scene.FLOOR;
				this.blackFade = -1;
				break;
			case 7:
				// whiteFade 255 starts a white flash that FLOOR fades by 10 per frame. The panels
				// are emptied so the lower floor shows no enemies.
				this.whiteFade = 255;
				--this.floorNumber;

				for (int i = 0; i < 5; ++i) {
					this.enemySlots[i].target = null;
				}

				this.messageWindow.setText("ゆうしゃはひとつしたのフロアへにげてきた。");
				this.mainGroup.disable();
				this.floorGroup.enable();
				this.mainGroup.addChild(this.floorGroup);
				this.phaseTimer = 0;
				this.gamePhase = Scene.FLOOR;
				this.blackFade = -1;
			}
		}

	}

	private void resetMessageTimer() {
		// Sets the auto-advance delay in frames to the message length plus 35. Example: a
		// 10-character message waits 45 frames, about 0.9 s at 20 ms per frame. run's
		// click-to-skip test applies only when phaseTimer is above Integer.MAX_VALUE / 10, so
		// these short waits always run out on their own.
		phaseTimer = messageWindow.typewriter.text.length() + 35;
	}

	/**
	 * Draws a whole frame into the offscreen graphics. run calls it every frame, even while loaded
	 * is false, when a half-transparent black layer is added over everything.
	 */
	private void renderFrame() {
		graphics.setColor(new Color(0, 0, 0));
		graphics.fillRect(0, 0, 400, 300);

		switch (gamePhase) {
		case TITLE:
			graphics.drawImage(bgImage, 0, 0, null);
			whiteTheme.resetScale(1);
			whiteTheme.drawStringCentered("コマンド\u3000\u3000クエスト", 200.0F, 80.0F, graphics);
			textRenderer.setScale(2);
			textRenderer.setColors(new Color(0, 192, 0), new Color(0, 64, 0));
			textRenderer.drawText("Command Quest", 200.0F, 100.0F, graphics);
			textRenderer.setScale(1);
			textRenderer.drawText("Ver. beta", 200.0F, 140.0F, graphics);
			// The hover bands match the click bands that run tests: y 200 to 239 starts a new
			// game, and y 240 to 279 continues.
			if (mouseX >= 0 && mouseX < 400 && mouseY >= 200 && mouseY < 240) {
				graphics.setColor(new Color(128, 0, 0));
				graphics.fillRect(100, 205, 200, 30);
			}

			if (mouseX >= 0 && mouseX < 400 && mouseY >= 240 && mouseY < 280) {
				graphics.setColor(new Color(128, 0, 0));
				graphics.fillRect(100, 245, 200, 30);
			}

			whiteTheme.drawStringCentered("はじめから", 200.0F, 220.0F, graphics);
			whiteTheme.drawStringCentered("つづきから", 200.0F, 260.0F, graphics);
			graphics.setColor(new Color(96, 96, 96));
			graphics.drawRect(0, 200, 399, 99);
			graphics.drawRect(2, 202, 395, 95);
			graphics.setColor(new Color(255, 255, 255));
			graphics.drawRect(1, 201, 397, 97);
			textRenderer.setScale(1);
			textRenderer.setColors(new Color(0, 0, 0, 0), new Color(64, 64, 64));
			textRenderer.drawText("(C)2010 Example Studio", 200.0F,
					288.0F, graphics);
			break;
		case BATTLE:
			// Floors 31 and up use the second background.
			if (this.floorNumber < 31) {
				graphics.drawImage(bgImage, 0, 0, null);
			} else {
				graphics.drawImage(bgImageAlt, 0, 0, null);
			}

			for (Widget element : (ArrayList<Widget>) windowList) {
				element.draw();
			}

			// The overlay draws only for values 1 to 255, so the negative blackFade values (the -1
			// idle marker and the game-over delay) draw nothing.
			if (blackFade > 0 && blackFade <= 255) {
				graphics.setColor(new Color(0, 0, 0, blackFade));
				graphics.fillRect(0, 0, 400, 300);
			}
			break;
		case FLOOR:
			if (this.floorNumber < 31) {
				graphics.drawImage(bgImage, 0, 0, null);
			} else {
				graphics.drawImage(bgImageAlt, 0, 0, null);
			}

			for (Widget element : (ArrayList<Widget>) windowList) {
				element.draw();
			}

			if (whiteFade > 0 && whiteFade <= 255) {
				graphics.setColor(new Color(255, 255, 255, whiteFade));
				graphics.fillRect(0, 0, 400, 300);
			}

			if (blackFade > 0 && blackFade <= 255) {
				graphics.setColor(new Color(0, 0, 0, blackFade));
				graphics.fillRect(0, 0, 400, 300);
			}
			break;
		case GAMEOVER:
			if (this.floorNumber < 31) {
				graphics.drawImage(bgImage, 0, 0, null);
			} else {
				graphics.drawImage(bgImageAlt, 0, 0, null);
			}

			for (Widget element : (ArrayList<Widget>) windowList) {
				element.draw();
			}

			if (blackFade > 0 && blackFade <= 255) {
				graphics.setColor(new Color(0, 0, 0, blackFade));
				graphics.fillRect(0, 0, 400, 300);
				// At full black, the message window is drawn again on top, shifted 35 px left, so
				// the revival speech stays readable over the black screen.
				if (blackFade == 255) {
					AffineTransform szOriginal = graphics.getTransform();
					graphics.translate(-35, 0);
					messageWindow.draw();
					graphics.setTransform(szOriginal);
				}
			}
			break;
		default:
			break;
		}

		if (!this.loaded) {
			graphics.setColor(new Color(0, 0, 0, 128));
			graphics.fillRect(0, 0, 400, 300);
		}

	}

	/**
	 * Experience needed at a level is (level − 1) × level × (level + 1) + 2; the ×10 and /10
	 * cancel exactly. Examples: level 1 needs 2, level 2 needs 8, and level 3 needs 26.
	 */
	private static int expRequiredForLevel(int level) {
		return (level - 1) * level * 10 * (level + 1) / 10 + 2;
	}

	@Override
	public void run() {
		// 20 ms per frame gives about 50 frames per second, and 2 ms is the shortest sleep the
		// loop takes.
		long frameNanos = 20000000L;
		long minSleepNanos = 2000000L;
		long overSleep = 0L;
		long now = System.nanoTime();

		while (true) {
			long next;
			long before;
			// createImage returns null until the applet is displayable, so the buffer and its
			// graphics are retried each frame, and the frame body is skipped until both exist.
			if (this.offscreenBuffer == null) {
				this.offscreenBuffer = this.createImage(400, 300);
			}

			if (this.offscreenBuffer != null) {
				if (this.graphics == null) {
					this.graphics = (Graphics2D) this.offscreenBuffer
							.getGraphics();
				}

				// A pending load is handled at the start of a frame on this thread, so parsing and
				// the widget changes never interleave with a battle step.
				if (this.loadRequested) {
					this.loadRequested = false;
					String src = this.pendingLoadData;
					// The split expects the plain key,value* layout that buildPassword writes
					// before encoding. Unknown keys are skipped, while a segment with no comma or
					// a non-number value throws an exception that run does not catch.
					String[] szSeg = src.split("\\*");

					for (int i = 0; i < szSeg.length; ++i) {
						String[] szKeyVal = szSeg[i].split("\\,");
						if (szKeyVal[0].startsWith("mhp")) {
							this.playerHolder.cursor.maxHp = Integer
									.parseInt(szKeyVal[1]);
						} else if (szKeyVal[0].startsWith("mmp")) {
							this.playerHolder.cursor.maxMp = Integer
									.parseInt(szKeyVal[1]);
						} else if (szKeyVal[0].startsWith("hp")) {
							this.playerHolder.cursor.hp = Integer
									.parseInt(szKeyVal[1]);
						} else if (szKeyVal[0].startsWith("mp")) {
							this.playerHolder.cursor.mp = Integer
									.parseInt(szKeyVal[1]);
						} else if (szKeyVal[0].startsWith("atk")) {
							this.playerHolder.cursor.atk = Integer
									.parseInt(szKeyVal[1]);
						} else if (szKeyVal[0].startsWith("def")) {
							this.playerHolder.cursor.def = Integer
									.parseInt(szKeyVal[1]);
						} else if (szKeyVal[0].startsWith("spd")) {
							this.playerHolder.cursor.spd = Integer
									.parseInt(szKeyVal[1]);
						} else if (szKeyVal[0].startsWith("lv")) {
							this.playerHolder.cursor.level = Integer
									.parseInt(szKeyVal[1]);
						} else if (szKeyVal[0].startsWith("exp")) {
							this.playerHolder.cursor.exp = Integer
									.parseInt(szKeyVal[1]);
						} else if (szKeyVal[0].startsWith("flr")) {
							this.floorNumber = Integer.parseInt(szKeyVal[1]);
						} else if (szKeyVal[0].startsWith("mflr")) {
							this.maxFloor = Integer.parseInt(szKeyVal[1]);
						}
					}

					// After a load, the game goes straight to the idle floor menu on the saved
					// floor, with the warp set to that floor. mainGroup is added to windowList
					// here because the title screen's start path was skipped.
					this.phaseTimer = 0;
					this.gamePhase = Scene.FLOOR;
					this.blackFade = -1;
					this.warpFloor = this.floorNumber;
					this.warpButton.text = this.warpFloor == 0 ? "いりぐちにワープ"
							: this.warpFloor + "かいにワープ";
					this.messageWindow.setText("ゆうしゃはぼうけんをさいかいした。");
					this.windowList.add(this.mainGroup);
					this.mainGroup.disable();
					this.floorGroup.enable();
					this.mainGroup.addChild(this.floorGroup);
					this.remove(this.loadButton);
					this.remove(this.closeButton);
					this.remove(this.passwordArea);
					this.remove(this.messageLabel);
					this.loaded = true;
				}

				// Input is sampled once per frame, so every widget sees the same pointer and
				// button state. leftDown && !leftDownPrev marks a new press, so a held button
				// counts once.
				if (this.loaded) {
					this.mouseX = this.pointerX;
					this.mouseY = this.pointerY;
					this.leftDownPrev = this.leftDown;
					this.leftDown = this.leftPressed;
					this.rightDownPrev = this.rightPressed;
					switch (this.gamePhase) {
					case TITLE:
						// y 200 to 239 starts the battle prepared in loadAssetsAndUi. y 240 to 279
						// opens the paste screen and pauses the loop by setting loaded to false.
						if (this.leftDown && !this.leftDownPrev) {
							if (this.mouseX >= 0 && this.mouseX < 400
									&& this.mouseY >= 200 && this.mouseY < 240) {
								this.windowList.add(this.mainGroup);
								this.gamePhase = Scene.BATTLE;
							}

							if (this.mouseX >= 0 && this.mouseX < 400
									&& this.mouseY >= 240 && this.mouseY < 280) {
								this.loaded = false;
								this.passwordArea.setText("");
								this.messageLabel
										.setText("復活の呪文を貼り付けてください");
								this.add(this.loadButton);
								this.add(this.closeButton);
								this.add(this.passwordArea);
								this.add(this.messageLabel);
							}
						}
						break;
					case BATTLE:
						for (Widget element : (ArrayList<Widget>) windowList) {
							element.update();
						}

						if (this.flashTimer > 0) {
							--this.flashTimer;
						} else {
							this.flashTimer = 0;
						}

						// In battle, blackFade falls by 10 per frame, which clears the black
						// screen left by a floor change.
						if (this.blackFade > 10) {
							this.blackFade -= 10;
						} else {
							this.blackFade = 0;
						}

						// phaseTimer counts down each frame. A fresh click skips the wait only
						// when the message has fully appeared and the step is waiting on
						// Integer.MAX_VALUE, so click-to-continue steps need that click. At 0,
						// stepBattle runs.
						if (this.phaseTimer > 0) {
							--this.phaseTimer;
							if (this.leftDown
									&& !this.leftDownPrev
									&& this.messageWindow.typewriter.visible
									&& this.phaseTimer > Integer.MAX_VALUE / 10) {
								this.phaseTimer = 0;
							}
						} else {
							this.phaseTimer = 0;
							this.stepBattle();
						}
						break;
					case FLOOR:
						for (Widget element : (ArrayList<Widget>) windowList) {
							element.update();
						}

						// Moving between floors stores targetFloor and sets blackFade to 0, which
						// starts the fade handled further down. The menu is disabled so no second
						// choice can start during the fade.
						if (this.downFloorButton.pressed) {
							if (this.floorNumber == 0) {
								this.messageWindow
										.setText("これよりしたへはおりられない！！");
							} else {
								this.targetFloor = this.floorNumber - 1;
								this.blackFade = 0;
								this.floorGroup.disable();
							}
						}

						// Rest works only on floors divisible by 5, and only when HP or MP is
						// below its maximum (maxHp, maxMp).
						if (this.restButton.pressed) {
							// Rest refills the hero through recoverFully and flashes white.
							if (this.floorNumber % 5 != 0) {
								this.messageWindow
										.setText("このフロアはやすむにはきけんだろう・・・");
							} else if (this.playerHolder.cursor.hp == this.playerHolder.cursor.maxHp
									&& this.playerHolder.cursor.mp == this.playerHolder.cursor.maxMp) {
								this.messageWindow
										.setText("いまはやすむひつようはなさそうだ・・・");
							} else {
								this.whiteFade = 255;
								this.playerHolder.cursor.recoverFully();
								this.messageWindow
										.setText("ゆうしゃのたいりょくがぜんかいした！");
							}
						}

						// Exploring starts a fight on the current floor with no fade. Floors
						// divisible by 10, except 0, get the stronger-monster message.
						if (this.exploreButton.pressed) {
							this.floorGroup.disable();
							this.gamePhase = Scene.BATTLE;
							this.battleStep = BattleStep.START_BATTLE;
							this.mainGroup.removeChild(this.floorGroup);
							if (this.floorNumber % 10 != 0
									|| this.floorNumber == 0) {
								this.messageWindow
										.setText("モンスターのけはいがする・・・");
							} else {
								this.messageWindow
										.setText("きょうりょくなモンスターのけはいがする・・・！");
							}

							this.mainGroup.disable();
							this.spawnBattleMembers();
							this.phaseTimer = Integer.MAX_VALUE;
						}

						if (this.nextFloorButton.pressed) {
							// Floor 35 is the highest the next-floor button can reach.
							if (this.floorNumber == 35) {
								this.messageWindow
										.setText("「ここからさきはかいはつちゅう」とかいてある・・・\nまだいまはとおれないようだ。");
							} else {
								this.targetFloor = this.floorNumber + 1;
								this.blackFade = 0;
								this.floorGroup.disable();
							}
						}

						// Saving works only on floors divisible by 5. It pauses the loop and shows
						// the string in passwordArea, without the load button.
						if (this.saveButton.pressed) {
							if (this.floorNumber % 5 == 0) {
								this.loaded = false;
								this.passwordArea.setText(this.buildPassword());
								this.messageLabel
										.setText("復活の呪文をコピーして保存してください");
								this.add(this.closeButton);
								this.add(this.passwordArea);
								this.add(this.messageLabel);
							} else {
								this.messageWindow
										.setText("このフロアではセーブできない！");
							}
						}

						// Warping changes the floor at once, with a white flash, and stays in the
						// floor menu. It works only from a floor divisible by 5.
						if (this.warpButton.pressed) {
							if (this.floorNumber % 5 == 0) {
								if (this.floorNumber == this.warpFloor) {
									this.messageWindow
											.setText("このフロアへワープするひつようはないだろう・・・");
								} else {
									this.whiteFade = 255;
									this.floorNumber = this.warpFloor;
									this.warpButton.text = this.warpFloor == 0 ? "いりぐちにワープ"
											: this.warpFloor + "かいにワープ";
									this.messageWindow
											.setText("ゆうしゃは"
													+ (this.warpFloor == 0 ? "いりぐち"
															: this.warpFloor + "かい")
													+ "にワープした。");
								}
							} else {
								this.messageWindow
										.setText("このフロアではワープできない！");
							}
						}

						// The warp target moves in steps of 5, between 0 and maxFloor rounded down
						// to a multiple of 5. Example: a maxFloor of 17 lets it rise to 15.
						if (this.warpLeftButton.pressed
								&& this.floorNumber % 5 == 0
								&& this.warpFloor > 0) {
							this.warpFloor -= 5;
							this.warpButton.text = this.warpFloor == 0 ? "いりぐちにワープ"
									: this.warpFloor + "かいにワープ";
						}

						if (this.warpRightButton.pressed
								&& this.floorNumber % 5 == 0
								&& this.warpFloor < this.maxFloor / 5 * 5) {
							this.warpFloor += 5;
							this.warpButton.text = this.warpFloor == 0 ? "いりぐちにワープ"
									: this.warpFloor + "かいにワープ";
						}

						// A fade starting at blackFade 0 reaches 240 after 24 frames. The floor
						// then changes, the screen is held at full black and a new battle starts,
						// which BATTLE fades back in.
						if (this.blackFade != -1) {
							if (this.blackFade < 240) {
								this.blackFade += 10;
							} else {
								this.floorNumber = this.targetFloor;
								this.blackFade = 255;
								this.gamePhase = Scene.BATTLE;
								this.battleStep = BattleStep.START_BATTLE;
								this.mainGroup.removeChild(this.floorGroup);
								if (this.floorNumber % 10 != 0
										|| this.floorNumber == 0) {
									this.messageWindow
											.setText("モンスターのけはいがする・・・");
								} else {
									this.messageWindow
											.setText("きょうりょくなモンスターのけはいがする・・・！");
								}

								this.mainGroup.disable();
								this.spawnBattleMembers();
								this.phaseTimer = Integer.MAX_VALUE;
							}
						}

						if (this.whiteFade > 10) {
							this.whiteFade -= 10;
						} else {
							this.whiteFade = 0;
						}
						break;
					case GAMEOVER:
						for (Widget element : (ArrayList<Widget>) windowList) {
							element.update();
						}

						if (this.flashTimer > 0) {
							--this.flashTimer;
						} else {
							this.flashTimer = 0;
						}

						// The game-over value climbs by 10 per frame to exactly 240, where the
						// revival speech is set once. After that it stays at 255, so the speech is
						// never set again.
						if (this.blackFade != -1) {
							if (this.blackFade < 240) {
								this.blackFade += 10;
							} else {
								if (this.blackFade == 240) {
									this.messageWindow
											.setText("＊「おお、ゆうしゃよ。しんでしまうとはなにごとだ！\n"
													+ "\u3000\u3000そなたにもういちど\u3000チャンスをあたえよう。」\n"
													+ "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\n"
													+ "ゆうしゃはいりぐちにもどされた！");
								}

								this.blackFade = 255;
								// Acts only on a new click after the speech is fully shown. The
								// hero returns to floor 0 through recoverFully, the same call
								// rest uses to refill.
								if (this.messageWindow.typewriter.visible
										&& this.leftDown && !this.leftDownPrev) {
									// The panels are emptied here; the new fight's START_BATTLE
									// copies in the enemies that spawnBattleMembers places.
									this.enemySlots[0].target = null;
									this.enemySlots[1].target = null;
									this.enemySlots[2].target = null;
									this.enemySlots[3].target = null;
									this.enemySlots[4].target = null;
									this.floorNumber = 0;
									this.playerHolder.cursor.recoverFully();
									this.blackFade = 255;
									this.gamePhase = Scene.BATTLE;
									this.battleStep = BattleStep.START_BATTLE;
									this.messageWindow
											.setText("ゆうしゃはふたたびとうにあしをふみいれた。\n"
													+ "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\n"
													+ "\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\u3000\n"
													+ "モンスターのけはいがする・・・");
									this.mainGroup.disable();
									this.spawnBattleMembers();
									this.phaseTimer = Integer.MAX_VALUE;
								}
							}
						}
					default:
					}

					// Button colours refresh only while the floor menu is idle. Red marks choices
					// the checks above would refuse: going down from floor 0, rest, warp and save
					// on floors not divisible by 5, and warp arrows at either end of their range.
					if (this.gamePhase == Scene.FLOOR
							&& this.blackFade == -1) {
						if (this.floorNumber == 0) {
							this.downFloorButton.font = this.redTheme;
						} else {
							this.downFloorButton.font = this.whiteTheme;
						}

						if (this.floorNumber % 5 != 0) {
							this.restButton.font = this.redTheme;
							this.warpLeftButton.font = this.redTheme;
							this.warpButton.font = this.redTheme;
							this.warpRightButton.font = this.redTheme;
							this.saveButton.font = this.redTheme;
						} else {
							this.saveButton.font = this.whiteTheme;
							this.restButton.font = this.whiteTheme;
							if (this.warpFloor > 0) {
								this.warpLeftButton.font = this.whiteTheme;
							} else {
								this.warpLeftButton.font = this.redTheme;
							}

							this.warpButton.font = this.whiteTheme;
							if (this.warpFloor < this.maxFloor / 5 * 5) {
								this.warpRightButton.font = this.whiteTheme;
							} else {
								this.warpRightButton.font = this.redTheme;
							}
						}
					}
				}

				this.renderFrame();
				// The frame is also copied to the screen here on every loop, and the toolkit sync
				// flushes it without waiting for a repaint.
				Graphics gr = this.getGraphics();
				if (gr != null && this.offscreenBuffer != null) {
					gr.drawImage(this.offscreenBuffer, 0, 0, null);
					Toolkit.getDefaultToolkit().sync();
					gr.dispose();
				}
			}

			// Each frame gets 20 ms, minus the time the work took and minus the last frame's
			// oversleep. Example: 5 ms of work and 1 ms of oversleep leave next = 14 ms. With
			// under 2 ms left, the loop sleeps a fixed 2 ms and drops the carry, so a slow
			// frame cannot push the budget below zero.
			before = System.nanoTime();
			next = frameNanos - (before - now) - overSleep;
			if (next < minSleepNanos) {
				try {
					Thread.sleep(2L);
				} catch (InterruptedException e) {
					return;
				}

				overSleep = 0L;
				now = System.nanoTime();
			} else {
				try {
					Thread.sleep(next / 1000000L);
				} catch (InterruptedException e) {
					return;
				}

				now = System.nanoTime();
				// Sleep is asked for whole milliseconds, so a sleep shorter than next can make
				// overSleep negative, and the next frame's budget then grows by that amount.
				overSleep = now - before - next;
			}
		}
	}

	@Override
	public void mouseClicked(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void mousePressed(MouseEvent me) {
		// Only buttons 1 and 3 are tracked. The game thread picks up the change in its next frame.
		switch (me.getButton()) {
		case MouseEvent.BUTTON1:
			leftPressed = true;
			break;
		case MouseEvent.BUTTON3:
			rightPressed = true;
			break;
		}
	}

	@Override
	public void mouseReleased(MouseEvent me) {
		switch (me.getButton()) {
		case MouseEvent.BUTTON1:
			leftPressed = false;
			break;
		case MouseEvent.BUTTON3:
			rightPressed = false;
			break;
		}
	}

	@Override
	public void mouseDragged(MouseEvent me) {
		// Dragging updates the pointer as moving does, so hover and click tests follow the mouse
		// while a button is held.
		pointerX = me.getX();
		pointerY = me.getY();
	}

	@Override
	public void mouseMoved(MouseEvent me) {
		pointerX = me.getX();
		pointerY = me.getY();
	}

	@Override
	public void keyPressed(KeyEvent e) {
	}

	@Override
	public void keyReleased(KeyEvent e) {
	}

	@Override
	public void keyTyped(KeyEvent e) {
	}

	/**
	 * This is the frame image that renderFrame draws into and that run and paint copy to the
	 * screen.
	 */
	private Image offscreenBuffer;
	Graphics2D graphics;
	private Thread gameThread;
	private Image bgImage;
	private Image bgImageAlt;
	private Image spriteSheet;
	Image effectAttackImage;
	Image effectFireImage;
	Image effectExplosionImage;
	Image effectMagicImage;
	/**
	 * mouseX and mouseY are the per-frame copy of pointerX and pointerY, which the listener
	 * methods write.
	 */
	int mouseX;
	int mouseY;
	private int pointerX;
	private int pointerY;
	/**
	 * leftDown and leftDownPrev hold this frame's and last frame's left-button state, and their
	 * difference detects a new click.
	 */
	boolean leftDown;
	private boolean rightDownPrev;
	boolean leftDownPrev;
	private boolean leftPressed;
	private boolean rightPressed;
	BitmapFont whiteTheme;
	BitmapFont redTheme;
	/**
	 * This raw list holds Widget trees and is cast back to ArrayList<Widget> wherever it is
	 * iterated.
	 */
	private ArrayList windowList;
	private Widget messageWindow;
	private Widget commandWindow;
	private Widget skillWindow;
	private TextButton fightButton;
	private TextButton skillButton;
	private TextButton defendButton;
	private TextButton fleeButton;
	private TextButton cancelButton;
	private SpellButton[][] spellButtons;
	private StatusWindow statusPanel;
	private CompositeWidget mainGroup;
	private CompositeWidget enemySlotGroup;
	private CompositeWidget floorGroup;
	private Image[] tileImages;
	private EnemyPanel[] enemySlots;
	private CursorHolder playerHolder;
	private Widget logWindow;
	private Widget floorMenuWindow;
	private TextButton downFloorButton;
	private TextButton exploreButton;
	private TextButton nextFloorButton;
	private TextButton restButton;
	private TextButton warpButton;
	private TextButton warpRightButton;
	private TextButton warpLeftButton;
	private TextButton saveButton;
	private Scene gamePhase;
	/**
	 * phaseTimer counts frames until the next stepBattle call; Integer.MAX_VALUE means waiting for
	 * a click.
	 */
	int phaseTimer;
	private BattleStep battleStep;
	private ShopItem currentCombatant;
	/**
	 * currentSlotIndex is the panel index of the current target, or -1 when the hero acts on
	 * himself.
	 */
	private int currentSlotIndex;
	private Spell currentSkill;
	/**
	 * skillFailed is set when the acting side could not pay the MP cost. The result step then
	 * shows the MP message instead of applying the effect.
	 */
	private boolean skillFailed;
	int flashTimer;
	/**
	 * subState is the step within BATTLE_RESULT, from 0 to 7.
	 */
	private int subState;
	private int expGained;
	private int defeatedCount;
	private boolean firstCommandPrompt;
	private SpriteFrames[] floors;
	int floorNumber;
	TextRenderer textRenderer;
	/**
	 * whiteFade is the alpha of the white flash overlay; 0 or less draws nothing.
	 */
	private int whiteFade;
	/**
	 * blackFade is the alpha of the black overlay. -1 marks the idle floor menu, and large
	 * negative values delay the game-over fade.
	 */
	private int blackFade;
	private ShopItem[] battleMembers;
	/**
	 * warpFloor is the warp button's destination, moved in steps of 5 and shown in its label.
	 */
	private int warpFloor;
	private int maxFloor;
	/**
	 * targetFloor is the floor to enter when the black fade in FLOOR completes.
	 */
	private int targetFloor;
	TextArea passwordArea;
	Button loadButton;
	Button closeButton;
	Label messageLabel;
	boolean loaded;
	/**
	 * run clears loadRequested and parses pendingLoadData at the start of the next frame.
	 */
	boolean loadRequested;
	String pendingLoadData;
}
