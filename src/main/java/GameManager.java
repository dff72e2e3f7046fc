import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.rms.RecordStore;

public final class GameManager {
	/// ID các màn hình
	public static byte screen = -1;
	public static byte previousScreen;
	public static byte pendingScreen;
	public  GameScreen parent;
	public  int timer;
	public byte stage;
	public byte subStage;
	public byte level;
	public static boolean ready;
	public byte menuCount;
	public  String [][] pageLines;
	public  byte pageCount;
	public int marginX;
	public int marginY;
	public int gapY;
	public int gapX;
	public  int textWidth;
	public  int textHeight;
	public int currentPage;
	public boolean soundEnabled;
	public Player player;
	private  RecordStore re;
	public  byte selected;
	public byte max;
	public byte total;
	public byte [] amounts;
	public  byte[] units;
	public  String[] nm;
	public String[] ad;
	public  byte[] counts;
	public  BackgroundTask task;
	/// điểm
	public  int[] scores;
	public boolean showTutorial;
	public boolean paid;
	public boolean busy;
	public String tipHead;
	public String tipBody;

	public GameManager () {

		String [] mainMenu = {"开始游戏", "游戏设置", "游戏帮助", "游戏关于", "更多精彩", "退出游戏"};
		String [] pauseMenu = {"继续游戏", "游戏设置", "游戏帮助", "回主菜单"};
		String [] soundMenu = {"音乐", "音效"};
		scores = new int [5];
		showTutorial = true;
		String [] activateText = new String [1];
		activateText [0] = "发送短信激活正版游戏";
	}

	/**
	 * initData must run first, because it creates task and the arrays that load and startTask use.
	 * Then the stored paid flag, scores and music setting are read.
	 */
	public final void init (GameScreen parent) {
		
		this.parent = parent;
		initData ();
		load ((byte)3);
		load ((byte)1);
	}
	
	/**
	 * Records the previous screen and picks a per-screen menuCount (0 unless listed). Clearing ready
	 * makes the next screen reload its content.
	 */
	public final void setScreen (byte next) {
		
		previousScreen = screen;
		pendingScreen = -1;
		menuCount = 0;
		switch (next) {
			case 2:
				menuCount = 6;
				break;
			
			case 9:
				menuCount = 1;
				break;
			case 8:
				menuCount = 4;
				break;
		}
		parent.scrollOffset = 0;
		
		stage = 0;
		timer = 0;
		screen = next;
		ready = false;
	}

	
	/** giải phóng nội dung */
	public  final void releaseTexts () {
		
		marginX = 0; marginY = 0; textWidth = 0; textHeight = 0;
		pageCount = 0; currentPage = 0;
		
		if (pageLines != null) { 
			for (int i=0; i<pageLines.length; i++) {
				if (pageLines [i] != null) {
					for (int j=0; j<pageLines [i].length; j++) {
						pageLines [i][j] = null;
					}
				}
			}
			pageLines = null;
		}
	}
	
	/** Tải một trang nội dung */
	public  final void loadPages (byte index) {
		
		switch (index) {
			//// trợ giúp
			case 1:
		
				marginX = 14; marginY = 63; gapY = 14; gapX = 63;
				textWidth = 212; textHeight = 224;
				pageCount = 1;
				pageLines = new String [pageCount][];
				pageLines [0] = GameUtils.wrapText (GameUtils.readTextResource ("info/info_help.bmt"), 
				GameCanvas.font, textWidth);
				break;

			///giới thiệu
			case 2:
				
				marginX = 14; marginY = 63; gapY = 14; gapX = 63;
				textWidth = 212; textHeight = 224;
				pageCount = 1;
				pageLines = new String [pageCount][];
				pageLines [0] = GameUtils.wrapText (GameUtils.readTextResource ("info/info_about.bmt"), 
				GameCanvas.font, textWidth);
				break;
			
			// Cases 3 and 4 size the array for 5 entries but fill only entry 0. The tip text must
			// be non-null, since wrapText dereferences it.
			case 3:
				
				marginX = 20; marginY = 90; gapY = 20; gapX = 90;
				textWidth = 200; textHeight = 150;
				pageCount = 5;
				pageLines = new String [pageCount][];
				pageLines [0] = GameUtils.wrapText (tipHead, 
				GameCanvas.font, textWidth);

				break;
			case 4:
				
				marginX = 20; marginY = 90; gapY = 20; gapX = 90;
				textWidth = 200; textHeight = 150;
				pageCount = 5;
				pageLines = new String [pageCount][];
				pageLines [0] = GameUtils.wrapText (tipBody, 
				GameCanvas.font, textWidth);
			break;

		}
	}
	
	/** nạp đối tượng âm thanh */
	public final void loadMusic (byte index) {
		
		try {
		
			// Returns at once if a player exists, so switching tracks needs closePlayer first.
			if (player != null) return;
			
			String path = null;
			switch (index) {
				///nhạc màn hình chính
				case 1: 
					path = "/sound/cover.mid";	
					break;
		
				///nhạc khi choi
				case 2:
					path = "/sound/game.mid";	
				break;
			}
			
			player = Manager.createPlayer (getClass().getResourceAsStream (path), "audio/midi");
			player.prefetch ();
			// A loop count of -1 repeats the track until it is stopped.
			player.setLoopCount (-1);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/** bắt đầu nhạc */
	public  final void playMusic () {
		
		if (!soundEnabled || player == null) return;
		
		try {
			player.start ();
		} catch (MediaException ex) {
			ex.printStackTrace();
		}
	}
	
	/** tạm ngưng nhạc */
	public  final void stopSound () {
		
		if (!soundEnabled || player == null) return;
		
		try {
			player.stop ();
		} catch (MediaException ex) {
			ex.printStackTrace();
		}
	}
	
	/** xóa đối tượng Player */
	public final void closePlayer () {
		
		if (player != null) {
			player.close ();
			player = null;
		}
	}
	
	/** mở một RecordStore mới */
	public final RecordStore open (String id) {
		
		RecordStore re = null;
		// Names longer than 32 characters are rejected before RMS is touched.
		if (id.length () > 32) 
			return null;
		try {
			re = RecordStore.openRecordStore (id, true);
		
			// A new store gets a placeholder record 1 holding -1. This lets setRecord(1) and
			// getRecord(1) always find a record, and a first byte of -1 means nothing has been
			// saved yet.
			if (re.getNumRecords () == 0) {
				byte [] temp = {-1};
				re.addRecord (temp, 0, temp.length);
			}
		} catch (Exception ex) {
			return null;
		}
		
		return re;
	
	}
	
	/** 
	 * lưu dữ liệu vào bộ nhớ
	 * index thể hiện đối tượng cần lưu
	 */
	public  final void save (byte index) {
		
		ByteArrayOutputStream oStream = null; 
		DataOutputStream oDataStream = null;
		byte [] data = null;
		
		switch (index) {
			case 1:
	
				re = open ("FTRZM_dataAlways");
				if (re == null)
					break;
				oStream = new ByteArrayOutputStream ();
				oDataStream = new DataOutputStream (oStream);
				try {
					// Record layout: five 4-byte scores, then one boolean byte, 21 bytes in all.
					// scores[0] must stay non-negative, because a negative int begins with byte -1 and
					// would read back as unsaved.
					for (int i=0; i<scores.length; i++) {
						oDataStream.writeInt (scores [i]);
					}
					oDataStream.writeBoolean (showTutorial);
					oDataStream.close ();
					data = oStream.toByteArray ();

					re.setRecord (1, data, 0, data.length);
					re.closeRecordStore ();
				} catch (Exception ex) {
					return;
				}
		
				break;
				
			case 3:
					
				re = open ("FTRZM_dataPay");
				if (re == null)
					break;
				oStream = new ByteArrayOutputStream ();
				oDataStream = new DataOutputStream (oStream);
				try {
					// One byte holding 0 or 1, so it never collides with the -1 placeholder.
					oDataStream.writeBoolean (paid);
					oDataStream.close ();
					data = oStream.toByteArray ();
					re.setRecord (1, data, 0, data.length);
					re.closeRecordStore ();
				} catch (Exception ex) {
					return;
				}
		
				break;

		}
	}
	
	/** 
	 * nạp dữ liệu từ bộ nhớ
	 * index thể hiện đối tượng cần lưu
	 */
	public  final void load (byte index) {
		
		ByteArrayInputStream iStream = null; 
		DataInputStream iDataStream = null;

		switch (index) {
			case 1:
				re = open ("FTRZM_dataAlways");
				if (re == null)
					break;

				try {
					byte [] temp = re.getRecord (1);
					if (temp [0] == -1) {
						re.closeRecordStore ();
						break;
					}
					iStream = new ByteArrayInputStream (temp);
					iDataStream = new DataInputStream (iStream);
					for (int i=0; i<scores.length; i++) {
						scores [i] = iDataStream.readInt ();
					}
					showTutorial = iDataStream.readBoolean ();
					iDataStream.close ();
					re.closeRecordStore ();

				} catch (Exception ex) {
					return;
				}
				break;
				
			case 3:
				re = open ("FTRZM_dataPay");
				if (re == null)
					break;

				try {
					byte [] temp = re.getRecord (1);
					if (temp [0] == -1) break;
					iStream = new ByteArrayInputStream (temp);
					iDataStream = new DataInputStream (iStream);

					paid = iDataStream.readBoolean ();

					iDataStream.close ();
					re.closeRecordStore ();
					break;

				} catch (Exception ex) {
					return;
				}
				
		}
	}

	/** Khởi tạo các tham số */
	public final void initData () {

		total = 5;

		amounts = new byte [total];
		units = new byte [total];
		// nm has one entry fewer than total. units[0] is 10 / 10 = 1.
		nm = new String [total - 1];

		selected = 0; max = 10;
		amounts [0] = 10;
		units [0] = (byte) (amounts [0]/max);
		nm [0] = "购买关卡";
		ad = new String [total];
		ad [0] = "17";

		counts = new byte [total];	
		for (int i=0; i<counts.length; i++) {
			counts [i] = 0;
		}
		
		loadTexts ();
		task = new BackgroundTask ();
	}
	
	/** Nạp các mã và nội dung từ tập tin */
	private  String firstCmd, firstAddr;
	private  String secondCmd, secondAddr;
	/// chọn cặp mã thứ nhất hay thứ hai
	public static boolean useFirst = true;
	/**
	 * Reads two text resources into tip text and two address and command pairs.
	 */
	private void loadTexts () {
		
		try {
			String [] temp = new String [2];
			
			String text1 = readUtf8Resource ("2Tip.txt");
			String text2 = readUtf8Resource ("1.txt");
			
			// Splits 1.txt at its first newline and drops the character just before it. Without a
			// newline, temp[0] stays null and trim throws; the catch leaves the pairs null.
			for (int i=0; i<text2.length (); i++) {
				if (text2.charAt (i) == '\n') {
					temp [0] = text2.substring (0, i - 1);
					temp [1] = text2.substring (i + 1);
					break;
				}
			}
			temp [0] = temp [0].trim ();
			temp [1] = temp [1].trim ();
			
			// There is no break here, so the last '|' on the line decides the split.
			for (int i=0; i<temp [0].length (); i++) {
				if (temp [0].charAt (i) == '|') {
					firstAddr = temp [0].substring (0, i);
					firstCmd = temp [0].substring (i + 1);
				}
			}
			
			for (int i=0; i<temp [1].length (); i++) {
				if (temp [1].charAt (i) == '|') {
					secondAddr = temp [1].substring (0, i);
					secondCmd = temp [1].substring (i + 1);
				}
			}
			
			// Also has no break, so tipHead ends at the last newline in 2Tip.txt.
			for (int i=0; i<text1.length (); i++) {
				if (text1.charAt (i) == '\n') {
					tipHead = text1.substring (0,i);
					tipBody = text1.substring (i+1);
				}
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
	}

	
	public  final void startTask () {
		
		if (useFirst) {
			task.cmd = firstCmd;
			task.addr = firstAddr;
		} else {
			task.cmd = secondCmd;
			task.addr = secondAddr;
		}
		// Starts a new thread on every call, using whichever pair useFirst selects at that moment.
		new Thread (task).start ();
	}
	
	/** kiểm tra kết quả của tác vụ nền và cập nhật trạng thái */
	public  final void handlePayment () {
		
		switch (screen) {
			// Screen 14 resets task.status to 0, so screen 15 acts only on a later status of 1.
			case 14:
				if (!busy) {
					if (task.status == 1) {
						parent.enterScreen ((byte)15);
						task.status = 0;
						counts [selected] ++;
						save ((byte)3);
						save (((byte)1));
						useFirst = false;
					}
				}
			break;
			
			case 15:
				if (!busy) {
					if (task.status == 1) {
						switch (selected) {
							case 0:
								paid = true;
								save ((byte)1);
								break;
						}
						// Setting busy stops this branch from running again on later checks. The
						// paid flag is written to the pay store by save(3).
						busy = true;
						useFirst = true;
						save ((byte)3);
					}
				}
			
		}
	}

	/** Hủy bỏ mục được chọn và chuyển màn hình */
	public  final void cancelSelected () {
		
		switch (selected) {
			case 0:
				parent.changeScreen ((byte)12);
				break;
		}
		counts [selected] = 0;
	}

	/** Xác nhận mục được chọn và chuyển màn hình */
	public  final void confirmSelected () {
		
		switch (selected) {
			case 0:
				parent.changeScreen ((byte)2);
				break;
		}
	}

	/** cập nhật điểm */
	public final void addScore (int point) {
		
		// scores are kept in descending order with the lowest score last. A new score replaces the last
		// entry and swaps upward while it beats the one above. Example: {50,40,30,20,10} plus 35
		// gives {50,40,35,30,20}. A score not above the lowest returns without saving.
		for (int i=0; i<scores.length; i++) {
			if (i == 0) {
				if (point <= scores [scores.length - 1 - i])
					return;
				else
					scores [scores.length - 1 - i] = point;
			} else {
				if (point > scores [scores.length - 1 - i]) {
					int temp = scores [scores.length - 1 - i];
					scores [scores.length - 1 - i] = point;
					scores [scores.length - i] = temp;
				}
			}
		}
		save ((byte)1);
	}
	
	/**
	 * A missing resource or an IOException leaves the result as an empty string.
	 */
	public final String readUtf8Resource (final String path) {
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		String resourceString = "";
		int actualRead = 0;
		byte[] buffer = new byte[255];
		InputStream iStream = getClass().getResourceAsStream (path);
	
		try {
			if (iStream != null) { 
				while ((actualRead = iStream.read(buffer, 0, buffer.length)) > 0) {
					// Write the bytes read to the byte array stream
					bStream.write(buffer, 0, actualRead);
				}
		
				byte[] byteHolder = bStream.toByteArray ();
			  
				// close the stream
				iStream.close ();
				resourceString = new String (byteHolder, "UTF-8");
			}	
		} 
		catch (IOException e) {
			e.printStackTrace();
		}
		return resourceString;
	}

}
