import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

class C extends Canvas implements Runnable, CommandListener {
	
	static A mapp;
	
	static int[] intArray = new int[165];
	
	
	/* 整数の作業領域 */
	static long[] longArray = new long[10];
	
	/* 文字列の作業領域 */
	static String[] strArray = new String[32];
	
	/* 画面メッセージ */
	static String[] string;
	
	
	static String[] subMenuString;
	
	/* サブメニューに番号を付けるか */
	boolean subMenuNumber = true;
	
	
	static int[] settingShortcut;
	static String[] settingShortcutParam;
	
	/* 待受画像(なし時はnull) */
	static Image conciergeImage;
	
	/* ブックマーク */
	static Bookmark[] bookmarkList;
	
	
	/* タスクデータ */
	static Object[][] taskData = new Object[0][];
	
	
	/* Java実行スレッドにわたすスレッド初期化パラメータ */
	static Object[] threadParam;
	
	
	/* プラグインデータ */
	static PluginData[] pluginData;
	
	
	static int touchBaseX, touchBaseY;
	static int touchX, touchY;
	static boolean touchFlag, touchFlagBr;
	static long touchTime = 0;
	int[][] touchArea = new int[100][10];
	
	
	/**
	 * ブラウザメイン関数
	 * @param threadParam スレッド初期化パラメータ
	 * @return 次に行う処理の番号
	 */
	int browserMain(Object[] threadParam) {
		
		int[] browser  = (int[])threadParam[1];
		String[] param = (String[])threadParam[2];
		Font font = (Font)threadParam[4];
		
		// Resuming with browser[72] negative returns 5 without entering the loop.
		if (browser[93] > 0 && browser[72] < 0) {
			browser[93] = 0;
			return 5;
		}
		
		clearCursorSpeed();
		
		// プラグイン実行中以外はブラウザ表示に戻す
		if (browser[8] != 40) {
			browser[8] = 1;
		}
		
		int keep = 0;
		
		clearKey();
		
		// リクエストがあれば発行
		if (param[10] != null) {
			int[][] reference = (int[][])threadParam[5];
			String[] charBuffer = (String[])threadParam[6];
			String[] url = (String[])threadParam[10];
			byte[][] mem = (byte[][])threadParam[11];
			byte[][][] memDL = (byte[][][])threadParam[12];
			int[][] memInt = (int[][])threadParam[13];
			String[][] memStr = (String[][])threadParam[14];
			
			String urlEx = param[10];
			int mode = 1;
			boolean transitionRequest = true;
			// Cleared before it is handled, so each request is issued only once.
			param[10] = null;

			// An "MV:" request reuses the cached page, if there is one, instead of fetching again;
			// otherwise it fetches with mode 3.
			if (urlEx.startsWith("MV:")) {
				urlEx = urlEx.substring(3);
				url[browser[72]] = urlEx;
				readCacheFromSD(threadParam);

				if (mem[browser[72]] != null) {
					// 取得済みページを流用(更新しない)
					browser[17] = 0;
					intArray[133] = 2;

					// 画面更新
					browser[77] = 1;
					
					paint(1, 0);

					// Java実行を呼び出し
					browser[73] = 2;
					C.threadParam = threadParam;
					startThread(2);
					
					transitionRequest = false;
					
				} else {
					// キャッシュがなければ更新して取得
					mode = 3;
				}
			}
			if (transitionRequest) {
				setRequest(urlEx, null, mode, threadParam);
			}
		}

		// メインブラウザループ
		boolean moveEnabled = true;
		boolean transitionRequest = true;
		long lastCheckTime = System.currentTimeMillis();
		
		if (browser[17] == 1) {
			// ホームURLを読み込む
			browser[17] = 0;
			setRequest(readHomeURL(), null, 1, threadParam);
		}

		int sleepTime = 0;
		long lastWakeTime = System.currentTimeMillis();

		while (true) {
			int[][] reference = (int[][])threadParam[5];
			String[] charBuffer = (String[])threadParam[6];
			
			// 電話着信対応
			if (intArray[141] > 0) {
				return 3;
			}
			
			// アプリ復帰時処理
			if (browser[93] > 0) {
				browser[93] = 0;
				if (browser[72] < 0) {
					return 4;
				} else {
					return 1;
				}
			}
			
			// アラーム通知
			if (intArray[95] > 0) {
				showDialog(intArray[92] + string[327] + intArray[93] + string[328]
						+ intArray[95] + string[329], -1);
				intArray[95] = 0;
			}
			
			// エラー通知
			if (intArray[129] > 0) {
				int errorCode = intArray[129];
				String errorDetail = strArray[21];
				intArray[129] = 0;
				strArray[21] = null;
				
				// An empty detail falls back to string[393].
				if (errorDetail.length() == 0) errorDetail = string[393];
				showDialog(errorDetail, -1);
				
				// 致命的な場合はWebページを開いて終了
				if (errorCode == 2) {
					// Error code 2 opens the page and ends the application.
					launchBrowser("http://bg.example/m/", false);
					mapp.notifyDestroyed();
				}
			}
			
			if (browser[11] > 0) {
				browser[11] = 0;

				// 確認を求める
				if (showDialog(string[394], 0) == 0) {
					setRequest(param[7], null, 1, threadParam);
				}
			}

			// メッセージ表示中の処理
			if (strArray[12] != null) {
				
				if (getKeypadState() > 0) {
					keep = 1;
				}
				if (intArray[15] == 65534 || intArray[15] == 65535) {
					longArray[5] = 0;
					keep = 1;
				}

				// 2500ms以上経過していればメッセージを消す
				if (System.currentTimeMillis() - longArray[5] >= 2500 && keep == 1) {
					longArray[5] = 0;
					strArray[12] = null;
					keep = 0;
				}

			}
			// 1500ms経過したら表示を消す
			if (longArray[6] > 0 && System.currentTimeMillis() - longArray[6] >= 1500) {
				param[0] = null;
				longArray[6] = 0;
			}
			
			// Selecting a task that has data leaves this loop with 1.
			if (browser[20] >= 0 && browser[20] < taskData.length) {
				// 選択したタスクにデータがある
				if (taskData[browser[20]][5] != null) {
					intArray[20] = browser[20];
					browser[20] = -1;
					return 1;
				}
			}
			
			int nextState = -1;
			try {
				if (browser[91] == 0) {

					// メイン処理
					int state = browser[8];
					
			switch (state) {
					
			case 1: {
				setDefaultSoftLabel(threadParam);
				touchFlagBr = false;

				paint(1, 0);
				
				// Aims for about 60 ms per pass, counting the time spent since the last check, but
				// always sleeps at least 10 ms. For example, 45 ms of work gives a 15 ms sleep,
				// and 70 ms of work still gives 10 ms.
				sleepTime = 60 - (int)(System.currentTimeMillis() - lastCheckTime);
				if (sleepTime < 10) {
					sleepTime = 10;
				}
				
				sleep(sleepTime);
				lastCheckTime = System.currentTimeMillis();

				if (browser[77] > 0) {
					sleep(100);
				}

				int oldKey = intArray[15];
				
				int key = getKey();
				if (getKeypadState() > 0) {
					longArray[4] = 0;
				}

				int lastKey = -1;
				
				if (reference != null) {
					int keyState = getKeypadState();
					
					// 直前のキーを取得
					lastKey = intArray[17];
					intArray[17] = -1;

					// 画面スクロール処理
					int move = browser[30] + 2 + intArray[56] * 2;
					// This path uses intArray[17], the previous key, rather than the current key,
					// so the page scrolls by one step of "move" each time that key is seen.
					if (lastKey == KEY_NUM0) {
						browser[46] -= move;
						limitCursorPos(0, -move, threadParam);
						clearKey();
						int oldCursorX = -1;
						long toVectorTime = 0;
					}
					if (lastKey == KEY_NUM1) {
						browser[46] += move;
						limitCursorPos(0, move, threadParam);
						clearKey();
						int oldCursorX = -1;
						long toVectorTime = 0;
					}

					int dx = 0;
					
					// 十字キーによるカーソル移動
					if ((keyState & 0x66) > 0) {
						int moveSpeed = -1;
						
						if (moveEnabled) {
							int oldX = browser[45];
							int oldY = browser[46];
							int curSpeed = getCursorSpeed();
							
							if ((keyState & (1 << intArray[116])) > 0) {
								browser[46] -= curSpeed;
							}
							if ((keyState & (1 << intArray[117])) > 0) {
								browser[46] += curSpeed;
							}
							if ((keyState & (1 << intArray[119])) > 0) {
								browser[45] -= curSpeed;
							}
							if ((keyState & (1 << intArray[118])) > 0) {
								browser[45] += curSpeed;
							}
							// Only the change in position is passed, so limitCursorPos can move
							// the view by the same amount.
							limitCursorPos(browser[45] - oldX, browser[46] - oldY, threadParam);
						}
					} else if (dx == 0) {
						clearCursorSpeed();
						moveEnabled = true;
					}
					
					boolean busy = true;

					// スクロールフラグが存在する場合、画面をそのまま移動
					if (intArray[163] >= 0) {
						int backup = browser[46];
						// intArray[163] is a one-shot request: 1 scrolls up by two units of
						// intArray[9], any other value of 0 or above scrolls down. It is reset to
						// -1 after use.
						if (intArray[163] == 1) {
							browser[46] -= intArray[9] * 2;
						} else {
							browser[46] += intArray[9] * 2;
						}
						limitCursorPos(0, browser[46] - backup, threadParam);
						intArray[163] = -1;
					}
					
					if (touchFlag) {
						int roundTouchX = touchX;
						int roundTouchY = touchY;
						
						// A negative current touch coordinate falls back to where the touch
						// started.
						if (roundTouchX < 0) {
							roundTouchX = touchBaseX;
						}
						
						if (roundTouchY < 0) {
							roundTouchY = touchBaseY;
						}

						// 縦スクロール領域
						if (touchBaseX >= intArray[0] - 8) {
							// つまみをドラッグしているか、既にドラッグしていた場合
							if ((roundTouchY >= browser[101] &&
									roundTouchY < browser[101] + browser[103]) || browser[105] >= 0) {
								// browser[105] holds the offset of the touch within the thumb,
								// fixed at the start of the drag, so the thumb does not jump to
								// put its top under the finger.
								if (browser[105] < 0) {
									browser[105] = roundTouchY - browser[101];
								}
								
								int backup = browser[48];
								// Maps the thumb position to a page offset in proportion to
								// browser[13] over intArray[1]. For example, page 1200, view 300
								// and thumb top 75 give an offset of 1200 * 75 / 300 = 300.
								browser[48] = (browser[13] * (roundTouchY - browser[105])) / intArray[1];
								
								if (browser[48] < 0) {
									browser[48] = 0;
								}

								// The largest offset is the page extent minus the view, plus 3.
								if (browser[48] > browser[13] - intArray[1] + 3) {
									browser[48] = browser[13] - intArray[1] + 3;
								}
								
								browser[46] += browser[48] - backup;

								limitCursorPos(0, 0, threadParam);
								
								// ドラッグ中に設定
								browser[108] = 3;
							} else {
								// A tap on the track pages once. A held touch repeats only after
								// 400 ms, and touchBaseY = -1 marks that the first page step has
								// been taken.
								if (touchBaseY >= 0 || System.currentTimeMillis() - touchTime > 400) {
									if (roundTouchY < browser[101]) {
										browser[48] -= intArray[1];
										browser[46] -= intArray[1];
									} else {
										browser[48] += intArray[1];
										browser[46] += intArray[1];
									}
									limitCursorPos(0, 0, threadParam);

									touchBaseY = -1;
								}
								browser[108] = 4;
							}
						// 横スクロール領域
						} else if (touchBaseY >= intArray[1] - 8) {
							if ((roundTouchX >= browser[100] &&
									roundTouchX < browser[100] + browser[102]) || browser[105] >= 0) {
								if (browser[105] < 0) {
									browser[105] = roundTouchX - browser[100];
								}
								
								int backup = browser[47];
								browser[47] = (browser[12] * (roundTouchX - browser[105])) / intArray[0];
								
								if (browser[47] < 0) {
									browser[47] = 0;
								}

								if (browser[47] > browser[12] - intArray[0] + 3) {
									browser[47] = browser[12] - intArray[0] + 3;
								}
								
								browser[45] += browser[47] - backup;

								limitCursorPos(0, 0, threadParam);

								browser[108] = 1;
							} else {
								if (touchBaseX >= 0 || System.currentTimeMillis() - touchTime > 400) {
									if (roundTouchX < browser[100]) {
										browser[47] -= intArray[0];
										browser[45] -= intArray[0];
									} else {
										browser[47] += intArray[0];
										browser[45] += intArray[0];
									}
									limitCursorPos(0, 0, threadParam);
									touchBaseX = -1;
								}
								browser[108] = 2;
							}
						} else {
							// 画面のドラッグによるスクロール
							if (browser[106] >= 0) {
								int dragX = roundTouchX - browser[106];
								int dragY = roundTouchY - browser[107];
								int saveX = browser[47];
								int saveY = browser[48];

								// A drag of less than 4 pixels on an axis (squared below 10) is
								// ignored, to filter out jitter.
								if (dragX * dragX >= 10) {
									browser[47] -= dragX;
								}
								if (dragY * dragY >= 10) {
									browser[48] -= dragY;
								}

								// The cursor follows the finger in page coordinates: the view
								// offset plus the touch position.
								browser[45] = browser[47] + roundTouchX;
								browser[46] = browser[48] + roundTouchY;

								limitCursorPos(0, 0, threadParam);
							}

							// 領域内に存在する場合は位置を保存
							if (touchX >= 8 && touchX < intArray[0] - 8 &&
									touchY >= 8 && touchY < intArray[1] - 8) {
								browser[106] = touchX;
								browser[107] = touchY;
							}

							browser[108] = 0;
						}
					} else {
						// 0.3秒以内に離せばクリックと同じ
						if (System.currentTimeMillis() - touchTime < 300 &&
								touchBaseX < intArray[0] - 9 &&
								touchBaseY < intArray[1] - 9) {
							browser[45] = browser[47] + touchBaseX;
							browser[46] = browser[48] + touchBaseY;

							limitCursorPos(0, 0, threadParam);

							paint(1, 0);
							
							key = 8;
							busy = false;
						}
						browser[105] = -1;
						browser[104] = 0;
						browser[106] = -1;
						browser[107] = -1;
						
						browser[108] = 0;
					}
					
					// 長押しでサブメニュー
					if (key == 8) {
						long ht = System.currentTimeMillis();
						// Key 8 held for 600 ms opens the submenu instead of a click. The wait
						// ends early when the key is released.
						while (getKeypadState() > 0 && System.currentTimeMillis() - ht < 600) {
							sleep(10);
						}
						if (System.currentTimeMillis() - ht >= 600) {
							subMenuString = new String[6];
							// The submenu labels are the six consecutive entries of string
							// starting at 641. Ids 0..3 map to states 36, 30, 32 and 33; 4 and 5
							// act on the link under the cursor, or on the page URL if there is
							// none.
							System.arraycopy(string, 641, subMenuString, 0, 6);
							
							int id = showSubMenu();
							
							if (id == 0) {
								nextState = 36;
							} else if (id == 1) {
								nextState = 30;
							} else if (id == 2) {
								nextState = 32;
							} else if (id == 3) {
								nextState = 33;
							} else if (id >= 4) {
								String str = param[1];
								if (browser[16] > 0 && reference[browser[16]][5] == 0) {
									String s = charBuffer[reference[browser[16]][6]];
									str = getCanonicalURL(param[2], s);
								}
								if (id == 5) {
									launchBrowser(str, false);
								} else {
									// JIGLET
									String result = selectURL(2);
									if (result != null) {
										int res = launchJiglet(result, threadParam, str);
										if (res >= 0) {
											browser[8] = 1;
											setDefaultSoftLabel(threadParam);
											return res;
										}
									}
								}
							}
							// The key is cleared so the long press is not also handled as a click
							// below.
							key = -1;
						}
					}
					if (key == 8) {
						if (browser[16] >= 0) {
							int status = handleEvent(threadParam);
							if (status >= 0) {
								return status;
							}
						
						// 近くの項目にカーソルを寄せる
						} else if (busy) {
							int minId = -1;
							// minId is -1 here, so the unsigned shift gives Integer.MAX_VALUE as
							// the starting "no candidate yet" distance.
							int minDis = minId >>> 1;
							
							for (int i = 0; i < reference.length; i++) {
								int[] componet = reference[i];
								if (componet[6] <= 0) {
									continue;
								}
								if (componet[3] <= 0) {
									continue;
								}

								if (componet[5] == 13) {
									continue;
								}
								
								int y = componet[4];
								
								// Components entirely outside the visible view are skipped.
								if (componet[1] + componet[3] < browser[47] || componet[2] + componet[4] < browser[48] ||
										componet[1] >= browser[47] + intArray[0] ||
										componet[2] > browser[48] + intArray[1]) {
									continue;
								}

								// 項目までの距離を算出
								int dis = 0;
								// dis and dis2 are the gaps from the cursor to the box along each
								// axis, 0 when inside. A candidate is accepted only within 50
								// pixels (2500 squared).
								if (browser[45] < componet[1]) {
									dis = componet[1] - browser[45];
								} else if (browser[45] > componet[1] + componet[3]) {
									dis = browser[45] - (componet[1] + componet[3]);
								}
								int dis2 = 0;
								if (browser[46] < componet[2]) {
									dis2 = componet[2] - browser[46];
								} else if (browser[46] > componet[2] + y) {
									dis2 = browser[46] - (componet[2] + y);
								}

								// 距離2乗が最小の場合
								if (dis * dis + dis2 * dis2 < minDis &&
										dis * dis + dis2 * dis2 < 50 * 50) {
									minDis = dis * dis + dis2 * dis2;
									minId = i;
								}
							}
							
							if (minId >= 0) {
								// 最も近い項目の内側にカーソルを移動
								int[] componet = reference[minId];
								if (browser[45] < componet[1]) {
									// Places the cursor a quarter of intArray[8] inside the near
									// horizontal edge and half of intArray[9] inside the near
									// vertical edge, rather than on the border.
									browser[45] = componet[1] + intArray[8] / 4;
								} else if (browser[45] >= componet[1] + componet[3]) {
									browser[45] = componet[1] + componet[3] - intArray[8] / 4;
								}
								if (browser[46] < componet[2]) {
									browser[46] = componet[2] + intArray[9] / 2;
								} else if (browser[46] >= componet[2] + componet[4]) {
									browser[46] = componet[2] + componet[4] - intArray[9] / 2;
								}
							}
							
							// カーソル下のテキスト項目を探す
							minId = -1;
							for (int i = 0; i < reference.length; i++) {
								int[] componet = reference[i];
								
								if (browser[45] >= componet[1] && browser[46] >= componet[2] &&
										browser[45] < componet[1] + componet[3] && 
										browser[46] < componet[2] + componet[4] &&
										componet[5] == 0) {
									minId = i;
									
									break;
								}
							}
							
							if (minId >= 0) {
								int start = minId;
								int right = reference[minId][1] + reference[minId][3];
								int end = reference[minId][1];
								int endForImage = end;
								int j = minId - 1;
								
								// 左に連続するテキストをたどる
								while (j >= 0) {
									if (reference[j][5] != 0 || reference[j][1] + reference[j][3] != end) {
										break;
									}
									end = reference[j][1];
									j--;
								}
								
								// リンクを持つ項目の場合
								if (reference[start][6] > 0) {
									// start always equals minId here, so this branch is the one
									// taken. It pulls the view left or right by at most half the
									// space on the far side of the cursor.
									if (start == minId) {
										end -= 6;
										
										if (end < 0) end = 0;
										if (end < browser[47]) {
											int to = (browser[47] + intArray[0] - browser[45]) / 2;
											int dest = browser[47] - end;
											if (dest >= to) dest = to;
											browser[47] -= dest;
										} else if (right >= browser[47] + intArray[0]) {
											int to = (browser[45] - browser[47]) / 2;
											int dest = end - browser[47];
											if (dest >= to) dest = to;
											browser[47] += dest;
										}
									} else {
										// 左端が収まる場合は左位置優先
										if (end >= right - intArray[0] + 6) {
											if (end < browser[47]) {
												browser[47] = end - 3;
											} else if (right >= browser[47] + intArray[0] - 6) {
												browser[47] = right - intArray[0] + 6;
											}
										// 他は右位置優先
										} else if (right >= browser[47] + intArray[0] - 6) {
											browser[47] = right - intArray[0] + 6;
										}
									}
								} else {
									// This is plain text without a link: the run's left edge is
									// aligned 3 pixels from the view, and the cursor is centred.
									browser[47] = end - 3;
									browser[45] = browser[47] + intArray[0] / 2;
								}
								
								if (browser[47] < 0) {
									browser[47] = 0;
								}
							}
							
							limitCursorPos(0, 0, threadParam);
						}
					}
					// クリアボタン選択時
					if (key == 65535 && intArray[46] == 0) {
						// Clear opens the shortcut screen (70) when intArray[59] is 0, and
						// otherwise the menu (5). This applies only while intArray[46] is 0;
						// otherwise the same key cancels the transfer below.
						if (intArray[59] == 0) {
							nextState = 70;
						} else {
							nextState = 5;
						}
						moveEnabled = false;
					}
					
					if (key == 0) {
						if (A.appliState == 1) {
							return 3;
						}
					}
				}
				
				String str = getShortcut(key);
				
				if (str != null) {
					// 機能番号と実行パラメータとで分ける
					String parm = null;
					int value = str.indexOf(':');
					// The text before ':' is the function number. If there is no ':', substring(0,
					// -1) throws, and this pass ends in the outer catch.
					int id = Integer.parseInt(str.substring(0, value));

					if (id >= 98) {
						parm = str.substring(value + 1);
						// As with the settings table, only the text after the first newline of the
						// parameter is used.
						parm = parm.substring(parm.indexOf('\n') + 1);

						// プラグイン起動
						if (id == 99) {
							int pluginId = -1;
							boolean registered = false;

							// 登録済プラグインかをチェックする
							for (int i = 0; i < pluginData.length; i++) {
								// This does not break, so if several plugins share the URL, the
								// last match wins.
								if (pluginData[i].dlURL.equals(parm)) {
									pluginId = pluginData[i].id;
									registered = true;
								}
							}

							// 登録されていなければ取得する
							if (!registered) {
								// If the plugin is not registered it is fetched now. The id
								// returned is then looked up in the second loop; if no entry
								// matches, nothing is launched.
								pluginId = jigletProcess(parm, null);
							}

							nextState = -1;
							for (int i = 0; i < pluginData.length; i++) {
								if (pluginData[i].id == pluginId) {
									// Type bit 2 runs the plugin inside this screen as state 40,
									// and the previous state is saved in browser[9] to return to
									// afterwards. Otherwise the plugin is started as a separate
									// task and control leaves this loop.
									if ((pluginData[i].type & 2) > 0) {
										threadParam[20] = pluginInit("L" + pluginData[i].id);
										browser[9] = browser[8];
										browser[8] = 40;
										sendParamEvent(intArray[20], param[1].getBytes());
									} else {
										// タスクとして起動
										sendParamEvent(addTask(Integer.toString(pluginData[i].id), 2, 2), param[1].getBytes());
										return 1;
									}
									break;
								}
							}
						} else {
							setRequest(parm, null, 1, threadParam);
							
							nextState = -1;
						}

					} else {
						nextState = id;
					}
					
					// The same reset also follows just below for any key of 0 or above, so it
					// takes effect either way.
					if (key >= 0) {
						intArray[43] = 0;
					}

					moveEnabled = false;
				}
				if (key >= 0) {
					intArray[43] = 0;
				}
				if (key == 65534) {
					nextState = 4;
				}
				// Clear pressed while intArray[46] is positive cancels the HTTP transfer instead
				// of opening a menu.
				if (key == 65535 && intArray[46] > 0) {
					// 通信中断
					browser[79] = 1;
					cancelHttp();
				}
				break;
			}

			case 2: {
				setSoftLabel(string[22], string[18]);

				if (browser[56] == 0) {

					// 調整
					if (browser[57] < 0) browser[57] = 0;
					if (browser[58] < 0) browser[58] = 0;
					if (browser[57] > browser[52] - browser[54]) browser[57] = browser[52] - browser[54];
					if (browser[58] > browser[53] - browser[55]) browser[58] = browser[53] - browser[55];
					if (browser[52] < browser[54]) browser[52] = browser[54];
					if (browser[53] < browser[55]) browser[53] = browser[55];
					if (browser[59] < browser[57] + browser[54] - intArray[0] + 4) browser[59] = browser[57] + browser[54] - intArray[0] + 4;
					if (browser[59] > browser[57]) browser[59] = browser[57];
					if (browser[60] < browser[58] + browser[55] - intArray[1] + 4) browser[60] = browser[58] + browser[55] - intArray[1] + 4;
					if (browser[60] > browser[58]) browser[60] = browser[58];

					paint(1, 50);

					int key = getKey();
					
					if (touchFlag) {
						
						// ドラッグによる移動
						if (browser[106] >= 0) {
							int dragX = touchX - browser[106];
							int dragY = touchY - browser[107];
							// Unlike the main view, this uses the combined squared distance, and
							// it drags only along axes where the reduced page is larger than the
							// screen.
							if (dragX * dragX + dragY * dragY >= 10) {
								if (browser[52] > intArray[0]) {
									browser[59] -= dragX;
								}
								if (browser[53] > intArray[1]) {
									browser[60] -= dragY;
								}
							}
						}
						
						browser[106] = touchX;
						browser[107] = touchY;
						
						// 表示している縮小画面の中央揃え
						int locX = (intArray[0] - browser[52]) / 2;
						int locY = (intArray[1] - browser[53]) / 2;
						if (locX < 0) locX = 0;
						if (locY < 0) locY = 0;
						
						// タッチ位置からオフセットを差し引いた位置を枠の中央にする
						int localX = touchX - locX;
						int localY = touchY - locY;
						
						browser[57] = browser[59] + localX - browser[54] / 2;
						browser[58] = browser[60] + localY - browser[55] / 2;

						if (browser[52] > intArray[0]) {
							if (browser[57] < browser[59]) {
								browser[59] += browser[54] / 2 - localX;
								browser[57] = browser[59];
							}
							if (browser[57] > browser[59] + intArray[0] - browser[54]) {
								// When the frame reaches the right side, the overflow is moved
								// into the scroll, so dragging past the edge scrolls the overview.
								browser[59] -= localX - (intArray[0] - browser[54] / 2);
								browser[57] = browser[59] + intArray[0] - browser[54];
							}
						}
						if (browser[53] > intArray[1]) {
							if (browser[58] < browser[60]) {
								browser[60] += browser[55] / 2 - localY;
								browser[58] = browser[60];
							}
							if (browser[58] > browser[60] + intArray[1] - browser[55]) {
								browser[60] -= localY - (intArray[1] - browser[55] / 2);
								browser[58] = browser[60] + intArray[1] - browser[55];
							}
						}

					} else {
						
						// 0.3秒以内に離せばクリックと同じ
						if (System.currentTimeMillis() - touchTime < 300) {
							browser[57] = touchBaseX - browser[54] / 2 + browser[59];
							browser[58] = touchBaseY - browser[55] / 2 + browser[60];

							intArray[15] = 8;
						}

						browser[106] = -1;
						browser[107] = -1;
					}
					
					// 倍率の切り替え
					if (key == 65534) {
						int dx = browser[57] + browser[54] / 2;
						int dy = browser[58] + browser[55] / 2;

						// Toggles the overview scale between 64/256 (a quarter) and 128/256 (a
						// half). The frame centre is scaled by the same factor so it stays on the
						// same page point.
						if (browser[51] == 128) {
							browser[51] = 64;
							dx /= 2;
							dy /= 2;
						} else {
							browser[51] = 128;
							dx *= 2;
							dy *= 2;
						}
						
						// 倍率変更後のサイズを算出
						browser[52] = browser[12] * browser[51] >> 8;
						browser[53] = browser[13] * browser[51] >> 8;

						browser[54] = intArray[0] * browser[51] >> 8;
						browser[55] = intArray[1] * browser[51] >> 8;

						browser[57] = dx - browser[54] / 2;
						browser[58] = dy - browser[55] / 2;
					}

					// 選択した位置を表示
					if (key == 8) {
						// Converts the frame back to full-size page coordinates. For example, 60 *
						// 256 / 64 = 240.
						browser[47] = browser[57] * 256 / browser[51];
						browser[48] = browser[58] * 256 / browser[51];

						browser[45] = browser[47] + intArray[0] / 2;
						browser[46] = browser[48] + intArray[1] / 2;

						nextState = 1;
					}
					if (key == 0 || key == 65535) {
						nextState = 1;
					}

					// 枠の移動
					if (key == intArray[119]) {
						// browser[61] is 2 after a release and 1 while a key repeats. The first
						// press moves half a frame, and held movement moves a whole frame.
						browser[57] -= browser[54] / browser[61];
						
						browser[61] = 1;
					}
					if (key == intArray[118]) {
						browser[57] += browser[54] / browser[61];
						
						browser[61] = 1;
					}
					if (key == intArray[116]) {
						browser[58] -= browser[55] / browser[61];
						
						browser[61] = 1;
					}
					if (key == intArray[117]) {
						browser[58] += browser[55] / browser[61];
						
						browser[61] = 1;
					}
					if (key == -1) {
						browser[61] = 2;
					}

					// テンキーで3x4に分けた位置へ移動
					if (key >= KEY_NUM0 && key <= KEY_NUM9 || key == KEY_STAR || key == KEY_POUND) {
						// KEY_NUM0..KEY_NUM9 are consecutive codes in MIDP, so NUM1 gives 0 and
						// NUM9 gives 8. 0, * and # are remapped to the 3x4 cells 10, 9 and 11.
						int number = key - KEY_NUM1;
						
						if (key == KEY_STAR) number = 9;
						if (key == KEY_NUM0) number = 10;
						if (key == KEY_POUND) number = 11;
						
						int nx = number % 3;
						int ny = number / 3;
						
						int w = intArray[0] * browser[51] >> 8;
						int h = intArray[1] * browser[51] >> 8;
						int disW = browser[52] - w;
						int disH = browser[53] - h;
						
						// nx 0..2 gives 0, half or the whole horizontal range. ny 0..3 gives
						// thirds of the vertical range, so # lands at the bottom-right.
						browser[57] = nx * disW / 2;
						browser[58] = ny * disH / 3;
					}
					
				} else if (browser[77] == 0) {
					nextState = 2;
				}

				break;
			}

			case 3: {
				setSoftLabel("MENU", string[18]);

				Vector list = (Vector)threadParam[16];

				if (list != null && browser[70] == 0 && browser[77] == 0) {
					// スクロール制限
					if (browser[63] > browser[64]) browser[63] = browser[64];
					if (browser[63] < 0) browser[63] = 0;

					// 画面外のフォーカスは解除
					if (browser[65] >= 0) {
						int[] lines = (int[])list.elementAt(browser[65]);
						// A focused row that is not fully inside the visible band loses focus.
						if (lines[3] < browser[63] || lines[3] + lines[5] >= browser[63] + intArray[1]) {
							browser[65] = -1;
						}
					}
					// 上から検索
					if (browser[65] < 0) {
						for (int i = 0; i < list.size(); i++) {
							int[] lines = (int[])list.elementAt(i);
							if (lines[6] == 1 && lines[3] >= browser[63] && lines[3] + lines[5] < browser[63] + intArray[1]) {
								browser[65] = i;
								break;
							}
						}
					}

					paint(1, 50);

					int key = getKey();
					
					if (touchFlag) {
						
						// A touch left of the 9-pixel scrollbar strip selects a row; browser[71]
						// keeps the touched row, or -1, for the release test below.
						if (touchX < intArray[0] - 9) {
							browser[105] = -1;

							int tapIndex = -1;
							
							// タッチした項目を探す
							for (int i = 0; i < list.size(); i++) {
								int[] lines = (int[])list.elementAt(i);
								
								if (lines[6] == 1) {
									int left = lines[2];
									int top  = lines[3] - browser[63];
									int width = lines[4];
									int height = lines[5];
									
									if (touchX >= left && touchX < left + width &&
											touchY >= top && touchY < top + height) {
										tapIndex = i;
										break;
									}
								}
							}
							
							if (tapIndex >= 0) {
								browser[65] = tapIndex;
							}

							browser[71] = tapIndex;

						} else {
							// 縦スクロール領域
							if (touchFlag) {
								if ((touchY >= browser[101] &&
										touchY < browser[101] + browser[103]) || browser[105] >= 0) {
									if (browser[105] < 0) {
										browser[105] = touchY - browser[101];
									}
									
									int backup = browser[63];
									// Maps the thumb position over the full list height (maximum
									// scroll plus view). For example, 900 + 300 with the thumb at
									// 150 and a view of 300 gives 600.
									browser[63] = ((browser[64] + intArray[1]) * (touchY - browser[105])) / intArray[1];
								} else {
									if (touchBaseY >= 0 || System.currentTimeMillis() - touchTime > 400) {
										if (touchY < browser[101]) {
											browser[63] -= intArray[1];
										} else {
											browser[63] += intArray[1];
										}

										touchBaseY = -1;
									}
								}
							}
						}

					} else {
						// 0.3秒以内に離せばクリックと同じ
						if (System.currentTimeMillis() - touchTime < 300) {
							// A quick tap on a row acts as select; a quick tap outside any row
							// acts as Clear.
							if (browser[71] >= 0) {
								key = 8;
							} else {
								key = 65535;
							}
							clearTouch();
						}
					}
					
					if (key == intArray[116] || key == intArray[117]) {
						// 次または前の選択項目へ移動
						int dis = 1;
						if (key == intArray[116]) {
							dis = -1;
						}

						boolean over = true;
						if (browser[65] >= 0) {
							int max = list.size();
							// Candidates are looked for up to three line heights beyond the view.
							// If one is found outside the view, "over" stays true, so the list
							// also scrolls toward it.
							int min = browser[63] - (browser[30] + 1) * 3;
							int added = browser[63] + intArray[1] + (browser[30] + 1) * 3;
							for (int i = browser[65] + dis; i >= 0 && i < max; i += dis) {
								int[] lines = (int[])list.elementAt(i);
								if (lines[6] == 1 && lines[3] >= min && lines[3] + lines[5] < added) {
									if (lines[3] >= browser[63] && lines[3] + lines[5] < browser[63] + intArray[1]) {
										over = false;
									}
									browser[65] = i;
									break;
								}
							}
						}
						
						// 画面内に移動先がなければスクロール
						if (over) {
							browser[63] += dis * ((browser[30] + 1) * 3);
						}
					}
					
					// 次ページ、前ページ
					if (key == intArray[119]) {
						// Pages by one view height minus two units of intArray[9], so some lines
						// overlap between pages.
						browser[63] -= intArray[1] - intArray[9] * 2;
						if (browser[63] < 0) browser[63] = 0;
					}
					if (key == intArray[118]) {
						browser[63] += intArray[1] - intArray[9] * 2;
						if (browser[63] > browser[64]) browser[63] = browser[64];
					}

					if (key == 65534) {
						nextState = 4;
					}

					// ショートカットキー
					String str = getShortcut(key);
					
					if (str != null) {
						String parm = null;
						int value = str.indexOf(':');
						int id = Integer.parseInt(str.substring(0, value));

						if (id >= 98) {
							parm = str.substring(value + 1);
							parm = parm.substring(parm.indexOf('\n') + 1);

							if (id == 99) {
								boolean registered = false;

								// 登録済プラグインならタスクとして起動
								for (int i = 0; i < pluginData.length; i++) {
									if (pluginData[i].dlURL.equals(parm)) {
										sendParamEvent(addTask(Integer.toString(pluginData[i].id), 2, 2), param[1].getBytes());
										registered = true;
										
										return 1;
									}
								}
								if (!registered) {
									showDialog(string[562], -1);
								}

								nextState = -1;
							} else {
								setRequest(parm, null, 1, threadParam);
								
								nextState = -1;
								
							}
						} else {
							nextState = id;
						}
					
						if (key >= 0) {
							intArray[43] = 0;
						}
					}
					
					// 通常表示に戻る
					if (key == 65535) {
						// When returning to the normal view, the page is centred on the focused
						// row's component; with no focus, the first row at or below the scroll
						// position is used.
						int target = browser[65];
						if (target < 0) {
							for (int i = 0; i < list.size(); i++) {
								int[] lines = (int[])list.elementAt(i);
								if (lines[3] >= browser[63]) {
									target = i;
									break;
								}
							}
						}

						if (target >= 0) {
							int[] source = (int[])list.elementAt(target);
							int[] componet = reference[source[1]];
							browser[45] = componet[1] + componet[3] / 2;
							browser[46] = componet[2] + componet[4] / 2;
							browser[47] = browser[45] - intArray[0] / 2;
							browser[48] = browser[46] - intArray[1] / 2;

							limitCursorPos(0, 0, threadParam);
						}
						// 後始末
						list.removeAllElements();
						list = null;
						threadParam[16] = null;
						nextState = 1;
					}
					
					// クリック
					if (key == 8 && browser[65] >= 0) {
						// Row element 1 is the index of the source component in reference, used as
						// the focused item.
						browser[16] = ((int[])list.elementAt(browser[65]))[1];
						int status = handleEvent(threadParam);
						if (status >= 0) {
							return status;
						}
					}
					
					break;
				}

				paint(1, 50);

				if (getKey() == 0) {
					if (list != null) {
						list.removeAllElements();
						threadParam[16] = null;
					}
					nextState = 1;
				}

				// While the page is still being prepared, the list is rebuilt each pass once data
				// exists.
				if (browser[77] == 0 && reference != null && charBuffer != null) {
					nextState = 3;
				}

				break;
			}

			case 10: {
				setSoftLabel("", string[19]);

				boolean[] menuEnabled = (boolean[])threadParam[15];
				
				paint(1, 60);

				int moves = 9;
				// The second page (browser[33] > 0) has 8 selectable entries; the first page has
				// 9.
				if (browser[33] > 0) moves = 8;
				
				int key = getKey();
				
				if (key == intArray[116]) {
					do {
						// Steps back with wrap-around. For example, with moves 9, entry 0 becomes
						// (0 + 8) % 9 = 8. The do-while skips disabled entries, so at least one
						// entry of menuEnabled must be true or this never ends.
						browser[32] = (browser[32] + moves - 1) % moves;
					} while (!menuEnabled[browser[32]]);
					
					if (browser[32] == 0) clearKey();
				}
				if (key == intArray[117]) {
					do {
						// Steps forward with wrap-around: with moves 9, entry 8 becomes 0.
						// Disabled entries are skipped as above.
						browser[32] = (browser[32] + 1) % moves;
					} while (!menuEnabled[browser[32]]);
					
					if (browser[32] == moves - 1) clearKey();
				}
				// ショートカット
				if (key >= KEY_NUM1 && key <= KEY_NUM9) {
					int move = key - KEY_NUM1;
					if (move < menuEnabled.length && menuEnabled[move]) {
						browser[32] = move;
						key = 8;
					}
				}
				// 2ページ目に切り替える、既に2ページ目なら閉じる
				if (key == 65535) {
					if (browser[33] > 0) {
						key = 0;
					} else {
						browser[33] = 1;
						browser[32] = 0;

						for (int i = 0; i < menuEnabled.length; i++) {
							menuEnabled[i] = true;
						}
						// When there is only one task, entry 6 of the second page stays disabled.
						if (taskData.length == 1) {
							menuEnabled[6] = false;
						}
					}
				}
				if (key == intArray[119]) {
					nextState = 10;
					key = 0;
				}
				if (key == intArray[118]) {
					nextState = 11;
					key = 0;
				}
				// 選択
				if (key == 8) {
					// Each page has 9 slots, so entry 1 on page 2 maps to index 1 + 1 * 9 = 10.
					int index = browser[32] + browser[33] * 9;
					// string[285] is read as fixed 3-character slots whose first two characters
					// are the decimal state number. For example, index 10 (second page, entry 1)
					// reads characters 30..31.
					nextState = Integer.parseInt(string[285].substring(index * 3, index * 3 + 2));
					// State 3 is not reopened when the menu was opened from state 3; the view
					// returns to the page instead.
					if (nextState == 3 && browser[9] == 3) {
						nextState = 1;
					}
					key = 0;
				}
				if (key == 65534) {
					key = 0;
				}
				// メニューを閉じる
				if (key == 0) {
					clearKey();

					// 状態を戻す
					browser[8] = browser[9];
					paint(1, 0);
				}

				break;
			}

			case 31: {
				setSoftLabel("", string[18]);
				
				boolean[] stateOfIsActive = (boolean[])threadParam[15];
				paint(1, 50);
				
				int key = getKey();
				int touchKey = getTouchArea();
				// Touch codes: 200 and above select the item (code - 200), with 212 and 213
				// remapped to keys 2 and 5; 199 closes; 0..11 only move the selection.
				if (touchKey >= 200) {
					touchKey -= 200;
					if (touchKey == 13) {
						key = 5;
					} else if (touchKey == 12) {
						key = 2;
					} else {
						intArray[40] = touchKey;
						key = 8;
					}
				} else if (touchKey == 199) {
					key = 0;
				} else if (touchKey >= 0 && touchKey < 12) {
					intArray[40] = touchKey;
				}

				if (key == 65535) {
					key = 0;
				}
				if (key == 65534) {
					key = 0;
				}
				
				if (key == 0) {
					// 状態を戻す
					browser[8] = browser[9];
				}
				
				if (key == intArray[116]) {
					// Moves backward through the 12 shortcut slots: (0 + 11) % 12 = 11, so slot 0
					// wraps to the last slot.
					intArray[40] = (intArray[40] + 11) % 12;
				}
				if (key == intArray[117]) {
					intArray[40] = (intArray[40] + 1) % 12;
				}
				
				// Keeps intArray[41] as the first visible slot, with no more than 12 slots between
				// it and the selection.
				if (intArray[41] > intArray[40]) {
					intArray[41] = intArray[40];
				}
				if (intArray[41] <= intArray[40] - 12) {
					intArray[41] = intArray[40] - 11;
				}
				
				if (key >= KEY_NUM0 && key <= KEY_NUM9 || key == KEY_STAR || key == KEY_POUND) {
					// The keypad is laid out as 1..9, then 0, *, #. Key 1 gives slot 0, key 9
					// gives slot 8, and 0, * and # are forced to slots 9, 10 and 11.
					int number = key - KEY_NUM1;
					if (key == KEY_NUM0) number = 9;
					if (key == KEY_STAR) number = 10;
					if (key == KEY_POUND) number = 11;

					intArray[40] = number;
					key = 8;
				}

				// 選択
				if (key == 8) {
					// 状態を戻す
					browser[8] = browser[9];

					// Shortcut tables hold 12 entries per page. intArray[42] selects the page, so
					// page 1 slot 3 reads entry 15.
					nextState = settingShortcut[intArray[40] + intArray[42] * 12];

					// Values of 98 and above carry a parameter. 98 opens the URL held in the
					// parameter; anything higher is treated as a plugin download URL.
					if (nextState >= 98) {
						String parm = settingShortcutParam[intArray[40] + intArray[42] * 12];
						// The parameter's first line is skipped; only the text after the first
						// newline is used. If there is no newline, indexOf gives -1 and the whole
						// string is kept.
						parm = parm.substring(parm.indexOf('\n') + 1);

						if (nextState != 98) {
							boolean registered = false;
							int pluginId = -1;

							// 登録済プラグインかをチェックする
							for (int i = 0; i < pluginData.length; i++) {
								if (pluginData[i].dlURL.equals(parm)) {
									pluginId = pluginData[i].id;
									registered = true;
								}
							}

							// 登録されていなければ取得する
							if (!registered) {
								pluginId = jigletProcess(parm, null);
							}

							for (int i = 0; i < pluginData.length; i++) {
								if (pluginData[i].id == pluginId) {
									if ((pluginData[i].type & 2) > 0) {
										threadParam[20] = pluginInit("L" + pluginData[i].id);
										browser[9] = browser[8];
										browser[8] = 40;
										sendParamEvent(intArray[20], param[1].getBytes());
									} else {
										// タスクとして起動
										sendParamEvent(addTask(Integer.toString(pluginData[i].id), 2, 2), param[1].getBytes());
										return 1;
									}
									break;
								}
							}
						} else {
							setRequest(parm, null, 1, threadParam);
						}
						nextState = -1;
					}
				}
				if (key == intArray[119]) {
					// 状態を戻す
					browser[8] = browser[9];
					nextState = 10;
				}
				if (key == intArray[118]) {
					// 状態を戻す
					browser[8] = browser[9];
					nextState = 11;
				}
				
				break;
			}

			case 40: {
				
				// Plugin state ends when threadParam[20] is cleared. If the saved state is also
				// 40, this falls back to the page view and loads the home page when there is no
				// page.
				if (threadParam[20] == null) {
					// プラグインが終了した
					browser[8] = browser[9];
					
					if (browser[8] == 40) {
						browser[8] = 1;
						if (browser[72] < 0 && intArray[45] == 0) {
							setRequest(readHomeURL(), null, 1, threadParam);
						}
					}
					break;
				}

				int result;
				try {
					result = pluginMain((Object[])threadParam[20]);
				} catch (Throwable thr) {
					showDialog(string[390], -1);
					result = 4;	// プラグイン終了相当
				}
				if (result == 4) {
					browser[8] = browser[9];

					pluginTerminate((Object[])threadParam[20]);
					threadParam[20] = null;
					
					if (browser[72] < 0 && intArray[45] == 0) {
						setRequest(readHomeURL(), null, 1, threadParam);
					}

					break;
				}

				// Positive results other than 4 leave browserMain with that number; 0 or below
				// keeps the plugin running.
				if (result > 0) {
					return result;
				}

				break;
			}

			default:
				break;
					
			}

				} else {
					// ページ内検索
					resetTouchArea();
					setSoftLabel(string[18], "");
					paint(1, 0);
					int key = getKey();
					int touchKey = getTouchArea();
					// Search panel codes: 200 and above select, 199 closes, and other non-negative
					// codes move focus. Entry 0 asks for the word, 1 searches back, and 2 searches
					// forward.
					if (touchKey >= 200) {
						browser[92] = touchKey - 200;
						key = 8;
					} else if (touchKey == 199) {
						key = 0;
					} else if (touchKey >= 0) {
						browser[92] = touchKey;
					}
					if (key == 8) {
						if (browser[92] == 0) {
							String word = inputString(param[13], 0);
							if (word != null && word.length() > 0) {
								param[13] = word;
								// After a new word is entered, focus jumps to "next" so the
								// following select searches forward.
								browser[92] = 2;
							}
						} else if (browser[92] == 1) {
							searchPrev(threadParam);
						} else {
							searchNext(threadParam);
						}
					}
					if ((key == intArray[116] || key == intArray[119]) && browser[92] > 0) {
						browser[92]--;
					}
					if ((key == intArray[117] || key == intArray[118]) && browser[92] < 2) {
						browser[92]++;
					}
					if (key == 0 || key == 65535 || key == 65534) {
						browser[91] = 0;
					}
				}
				
				sleep(10);
				
				switch (nextState) {

				case 1:
					browser[8] = 1;
					continue;

				case 2:
					// 縮小表示の準備
					browser[8] = 2;
					browser[51] = 64;
					browser[52] = browser[12] * browser[51] >> 8;
					browser[53] = browser[13] * browser[51] >> 8;
					browser[54] = intArray[0] * browser[51] >> 8;
					browser[55] = intArray[1] * browser[51] >> 8;
					browser[56] = 0;
					browser[57] = browser[47] * browser[51] >> 8;
					browser[58] = browser[48] * browser[51] >> 8;
					// Starts with the frame at the current view and the overview scroll chosen so
					// the frame is centred. It is then clamped to 0..(reduced extent - screen).
					browser[59] = browser[57] - intArray[0] / 2 + browser[54] / 2;
					browser[60] = browser[58] - intArray[1] / 2 + browser[55] / 2;
					if (browser[59] >= browser[52] - intArray[0]) {
						browser[59] = browser[52] - intArray[0];
					}
					if (browser[60] >= browser[53] - intArray[1]) {
						browser[60] = browser[53] - intArray[1];
					}
					if (browser[59] < 0) {
						browser[59] = 0;
					}
					if (browser[60] < 0) {
						browser[60] = 0;
					}
					browser[61] = 2;
					continue;

				case 3: {
					// テキスト表示用の行リストを作る
					Vector oldList = (Vector)threadParam[16];
					browser[70] = 1;
					try {
						Vector list = new Vector();
						threadParam[16] = list;
						int nearComp = searchNearComp(threadParam);
						browser[65] = -1;
						browser[63] = 0;
						browser[66] = 0;
						browser[67] = 0;
						browser[68] = 0;
						boolean lineHead = true;
						int lastLink = 0;
						Font textFont = (Font)threadParam[4];
						int lastBreak = -1;
						int maxWidth = intArray[0] - 3;
						for (int i = 0; i < reference.length; i++) {
							// The list starts scrolled to the row built for the component nearest
							// the cursor.
							if (i == nearComp) {
								browser[63] = browser[67];
							}
							int[] componet = reference[i];
							switch (componet[5]) {
							case 0: {
								String text = charBuffer[componet[7]];
								int pos = 0;
								while (pos < text.length()) {
									// The text is broken to the width left on the current line
									// (browser[66]); the row's position is assigned inside
									// addTextComp.
									int lineBreak = font_getLineBreak(textFont, text, pos,
											text.length() - pos, intArray[0] - 3 - browser[66]);
									// A break at pos means nothing fits on this line. A new line
									// is started and the same text is retried, so at least one
									// character must fit on an empty line or this repeats.
									if (pos == lineBreak) {
										// 行に収まらないので改行
										browser[66] = 0;
										browser[67] += browser[68];
										browser[68] = browser[30] + 1;
										continue;
									}
									int[] row = new int[11];
									row[0] = 0;
									row[1] = i;
									if (componet[6] > 0) {
										int link = componet[6];
										if (link != lastLink) {
											// 1 marks the first row of a link and 2 a row
											// continuing the same link; only rows marked 1 are
											// focus targets in the list.
											row[6] = 1;
										} else {
											row[6] = 2;
										}
										lastLink = link;
									} else {
										row[6] = 0;
										lastLink = 0;
									}
									row[7] = componet[7];
									row[4] = textFont.stringWidth(text.substring(pos, lineBreak));
									row[5] = browser[30] + 1;
									row[8] = pos;
									row[9] = lineBreak;
									// row[10] marks the row that starts a component's text.
									if (pos == 0) {
										row[10] = 1;
									}
									addTextComp(row, threadParam);
									pos = lineBreak;
								}
								lineHead = false;
								break;
							}
							case 1:
							case 4: {
								int w = componet[3];
								int h = componet[4];
								int limit = intArray[0] * 9 / 10;
								// Images under 3 pixels on a side are left out of the list.
								if (w >= 3 && h >= 3) {
									// 大きな画像は縮小
									int scale = 256;
									// Images of 90% of the width or more are scaled to that limit.
									// For example, a width of 240 gives a limit of 216; a
									// 432-pixel side gives a scale of (216 << 8) / 432 = 128,
									// which is half.
									if (w >= limit || h >= limit) {
										int max = w;
										if (h > w) {
											max = h;
										}
										scale = (limit << 8) / max;
									}
									int[] row = new int[11];
									row[0] = 1;
									row[1] = i;
									row[4] = w * scale >> 8;
									row[5] = h * scale >> 8;
									row[7] = scale;
									if (componet[6] > 0) {
										row[6] = 1;
									} else {
										row[6] = 0;
									}
									addTextComp(row, threadParam);
									lineHead = false;
								}
								break;
							}
							case 3: {
								int[] row = new int[11];
								row[0] = 3;
								row[1] = i;
								row[7] = componet[8];
								row[4] = textFont.stringWidth(charBuffer[componet[8]]) + 10;
								row[5] = browser[30] + 10;
								row[6] = 1;
								addTextComp(row, threadParam);
								lineHead = false;
								break;
							}
							case 5:
							case 6: {
								int[] row = new int[11];
								row[0] = componet[5];
								row[1] = i;
								row[4] = browser[29] + 4;
								row[5] = browser[30] + 4;
								row[6] = 1;
								addTextComp(row, threadParam);
								lineHead = false;
								break;
							}
							case 7: {
								int[] row = new int[11];
								row[0] = componet[5];
								row[1] = i;
								row[4] = componet[3];
								if (row[4] > intArray[0] - 10) {
									row[4] = intArray[0] - 10;
								}
								row[5] = componet[4];
								if (row[5] > intArray[1] / 2) {
									row[5] = intArray[1] / 2;
								}
								row[6] = 1;
								addTextComp(row, threadParam);
								lineHead = false;
								break;
							}
							case 8: {
								int[] row = new int[11];
								row[0] = componet[5];
								row[1] = i;
								row[4] = componet[3];
								if (row[4] > intArray[0] - 10) {
									row[4] = intArray[0] - 10;
								}
								row[5] = componet[4];
								if (row[5] > intArray[1] / 2) {
									row[5] = intArray[1] / 2;
								}
								row[6] = 1;
								lineHead = false;
								addTextComp(row, threadParam);
								break;
							}
							default:
								break;
							}
							// 改行
							if (componet[5] == 16) {
								// Consecutive breaks, or a break at the start of a line, add no
								// extra empty row.
								if (!lineHead && lastBreak != list.size()) {
									if (browser[66] > 0) {
										browser[67] += browser[68];
										browser[68] = browser[30] + 1;
									}
									browser[67] += browser[68];
									browser[66] = 0;
									browser[68] = browser[30] + 1;
									int[] row = new int[11];
									row[0] = 16;
									row[1] = 0;
									row[4] = 0;
									row[5] = 0;
									row[6] = 0;
									addTextComp(row, threadParam);
									lastBreak = list.size();
								}
								lineHead = true;
							}
							// Any non-text component resets lastLink, so text after it starts a
							// new link row.
							if (componet[5] != 0) {
								lastLink = -1;
							}
						}
						// Maximum list scroll: total height minus the view, plus one line height.
						// It is never negative.
						browser[64] = browser[67] + browser[68] - intArray[1] + browser[30];
						if (browser[64] < 0) {
							browser[64] = 0;
						}
						browser[8] = 3;
					} catch (Throwable e) {
						e.printStackTrace();
						browser[8] = 1;
					}
					browser[70] = 0;
					continue;
				}

				case 4:
					longArray[5] = 0;
					strArray[12] = null;
					keep = 0;
					return 2;

				case 5: {
					boolean[] stateOfIsMenu = (boolean[])threadParam[15];
					Image[] image = (Image[])threadParam[7];
					int[] imageAlign = (int[])threadParam[24];

					// メニューを開く
					browser[9] = browser[8];
					browser[33] = 0;
					browser[32] = 0;
					browser[8] = 10;
					
					for (int i = 0; i < stateOfIsMenu.length; i++) {
						stateOfIsMenu[i] = true;
					}

					// カーソル下の画像を探す
					int target = -1;
					
					for (int i = 0; i < reference.length; i++) {
						if (reference[i][5] == 1 || reference[i][5] == 4) {
							int left = reference[i][1];
							int top = reference[i][2];
							int right = left + reference[i][3];
							int bottom = top + reference[i][4];
							
							if (browser[45] >= left && browser[46] >= top && 
									browser[45] < right && browser[46] < bottom) {
								target = i;
								break;
							}
						}
					}
					stateOfIsMenu[6] = false;
					stateOfIsMenu[7] = false;
					
					// 画像上にいる場合のみ画像の項目を有効にする
					if (target >= 0) {
						stateOfIsMenu[6] = true;
						
						int index = target;
						int localIndex;
						int localCount;
						
						if (reference[index][5] == 1) {
							localIndex = reference[index][8];
							localCount = reference[index][9];
						} else {
							localIndex = reference[index][10];
							localCount = reference[index][11];
						}
						
						// Image indexes in components are 1-based; this converts them to 0-based
						// positions in the image array.
						localIndex--;
						int loopCount = localCount + localIndex;
						
						stateOfIsMenu[7] = true;

						// 画像の読み込み完了を確認する
						for (int i = localIndex; i < loopCount; i++) {
							// The save entry (7) is enabled only when every frame of the image has
							// loaded.
							if (i >= image.length || image[i] == null) {
								stateOfIsMenu[7] = false;
								break;
							}
						}
						
					}

					// リンク上にいるかどうか
					string[268] = string[282];
					
					if (browser[16] >= 0) {
						int[] lines = reference[browser[16]];
						// Only text or image components with a link put the link into param[11]
						// and param[12].
						if (lines[5] != 0 && lines[5] != 1 || lines[6] <= 0) {
							continue;
						}
						
						param[11] = charBuffer[lines[7]];
						param[12] = charBuffer[lines[6]];

						param[12] = getCanonicalURL(param[2], param[12]);

						string[268] = string[283];
					}
					continue;
				}

				case 10:
					browser[79] = 1;
					cancelHttp();
					browser[79] = 0;
					movePage(-1, threadParam);
					continue;

				case 11:
					browser[79] = 1;
					cancelHttp();
					movePage(1, threadParam);
					browser[79] = 0;
					continue;

				case 12:
					// 再読み込み
					setRequest(param[1], null, 3, threadParam);
					continue;

				case 13:
					// ホームへ
					if (intArray[80] == 3) {
						addTask(Integer.toString(intArray[87]), 2, 1);
						return 1;
					}
					setRequest(readHomeURL(), null, 1, threadParam);
					continue;

				case 20:
					if (browser[8] == 1) {
						// テキスト検索
						browser[91] = 1;
						browser[92] = 0;
					}
					continue;

				case 21:
					// 先頭へ
					browser[47] = 0;
					browser[48] = 0;
					
					browser[45] = intArray[0] / 2;
					browser[46] = intArray[1] / 2;
					// リストも先頭に
					browser[63] = 0;
					browser[65] = -1;
					continue;
					
				case 22: {
					// 末尾へ
					Vector list = (Vector)threadParam[16];

					browser[47] = browser[12] - intArray[0] + 3;
					browser[48] = browser[13] - intArray[1] + 3;
					
					browser[45] = browser[47] + intArray[0] / 2;
					browser[46] = browser[48] + intArray[1] / 2;

					// リストも最後に
					if (list != null) {
						// 逆方向検索
						browser[63] = browser[64];
						browser[65] = -1;
						
						for (int i = list.size() - 1; i >= 0; i--) {
							int[] componet = (int[])list.elementAt(i);
							if (componet[3] + componet[5] < browser[63]) {
								break;
							}
							
							if (componet[6] == 1) {
								browser[65] = i;
								break;
							}
						}
					}
					continue;
				}
					
				case 23: {
					// 最下部へ
					Vector list = (Vector)threadParam[16];

					browser[48] = browser[13] - intArray[1] + 3;
					browser[46] = browser[48] + intArray[1] / 2;
					
					if (list != null) {
						// 逆方向検索
						browser[63] = browser[64];
						browser[65] = -1;
						
						for (int i = list.size() - 1; i >= 0; i--) {
							int[] componet = (int[])list.elementAt(i);
							if (componet[3] + componet[5] < browser[63]) {
								break;
							}
							
							if (componet[6] == 1) {
								browser[65] = i;
								break;
							}
						}
					}
					continue;
				}
					
				case 24:
					// 1画面分スクロールアップ
					if (browser[8] == 3) {
						browser[63] -= intArray[1] - intArray[9] * 2;
						if (browser[63] < 0) browser[63] = 0;
						continue;
					}
					browser[48] -= intArray[1] - intArray[9] * 2;
					if (browser[48] < 0) browser[48] = 0;

					browser[46] = browser[48] + intArray[1] / 2;
					continue;
					
				case 25:
					// 1画面分スクロールダウン
					if (browser[8] == 3) {
						browser[63] += intArray[1] - intArray[9] * 2;
						if (browser[63] > browser[64]) browser[63] = browser[64];
						continue;
					}
					browser[48] += intArray[1] - intArray[9] * 2;
					if (browser[48] > browser[13] - intArray[1] + 3) {
						browser[48] = browser[13] - intArray[1] + 3;
					}

					browser[46] = browser[48] + intArray[1] / 2;
					continue;
					
				case 26:
					// 前の項目を選択
					if (browser[8] == 3) {
						Vector list = (Vector)threadParam[16];
						int detail = browser[65] - 1;
						if (browser[65] < 0) detail = list.size() - 1;
						
						for (int i = detail; i >= 0; i--) {
							int[] componet = (int[])list.elementAt(i);
							if (componet[3] + componet[5] < browser[63] + intArray[1] &&
									componet[6] == 1) {
								browser[65] = i;
								if (componet[3] < browser[63]) {
									browser[63] = componet[3];
								}
								break;
							}
						}
						continue;
					}
					moveFocus(-1, threadParam);
					continue;
					
				case 27:
					// 次の項目を選択
					if (browser[8] == 3) {
						Vector list = (Vector)threadParam[16];
						int detail = browser[65] + 1;
						if (browser[65] < 0) detail = 0;
						
						for (int i = detail; i < list.size(); i++) {
							int[] componet = (int[])list.elementAt(i);
							if (componet[3] >= browser[63] &&
									componet[6] == 1) {
								browser[65] = i;
								if (componet[3] + componet[5] >= browser[63] + intArray[1]) {
									browser[63] = componet[3] + componet[5] - intArray[1] + 1;
								}
								break;
							}
						}
						continue;
					}
					moveFocus(1, threadParam);
					continue;

				case 30: {
					clearKey();

					// デフォルト
					param[11] = param[3];
					param[12] = param[1];

					browser[89] = 0;
					if (browser[16] >= 0) {
						int[] lines = reference[browser[16]];
						
						if ((lines[5] == 0 || lines[5] == 1 || lines[5] == 14) && lines[6] > 0) {
							if (lines[5] == 0) {
								param[11] = charBuffer[lines[7]];
								param[12] = charBuffer[lines[6]];
							} else {
								param[11] = charBuffer[lines[6]];
								param[12] = charBuffer[lines[6]];
							}
							param[12] = getCanonicalURL(param[2], param[12]);
						}
					}
					
					String url = param[12];
					
					browser[90] = 0;
					int positionLength = 8;
					// indexOf(int) searches for the NUL character; the URL is cut at the first
					// one.
					if (param[12].indexOf(0) >= 0) {
						param[12] = param[12].substring(0, param[12].indexOf(0));
					}
					
					int oldState = browser[8];
					browser[8] = 21;

					resetTouchArea();

					setSoftLabel(string[18], "");
					
					int key;
					do {
						paint(1, 50);
						
						key = getKey();
						
						int touchKey = getTouchArea();
						if (touchKey >= 200) {
							browser[89] = touchKey - 200;
							key = 8;
						} else if (touchKey == 199) {
							key = 0;
						} else if (touchKey >= 0) {
							browser[89] = touchKey;
						}
						
						if (key == intArray[116]) {
							// Wraps through the 8 entries of this panel. Entry 8 is only reached
							// by a touch code.
							browser[89] = (browser[89] + positionLength - 1) % positionLength;
						}
						if (key == intArray[117]) {
							browser[89] = (browser[89] + 1) % positionLength;
						}

						// 選択
						if (key == 8) {
							switch (browser[89]) {
							case 0: {
								String user =
									inputString(param[11], 0);
								if (user != null && user.length() > 0) {
									param[11] = user;
								}
								break;
							}
							case 1: {
								String addition = 
									inputString(param[12], 4);
								if (addition != null && addition.length() > 0) {
									param[12] = addition;
								}
								break;
							}
							case 2:
								key = 0;
								break;
							case 3:
								key = 0;
								setRequest(param[12], null, 1, threadParam);
								break;
							case 4:
								launchBrowser(param[12], false);
								break;
							case 5: {
								// JIGLET
								String result = selectURL(2);
								if (result != null) {
									int res = launchJiglet(result, threadParam, param[12]);
									if (res >= 0) {
										browser[8] = oldState;
										return res;
									}
								}
								break;
							}
							case 6:
								key = 0;
								setRequest(string[559] + param[12], null, 1, threadParam);
								break;
							case 7:
								key = 0;
								setRequest(string[560] + param[12], null, 1, threadParam);
								break;
							case 8:
								key = 0;
								setRequest(param[12], null, 1, threadParam);
								break;
							default:
								break;
							}
						}
					} while (key != 65534 && key != 65535 && key != 0);
					
					// 状態を戻す
					browser[8] = oldState;
					continue;
				}

				case 31: {
					// ブックマーク追加
					int folder = showFolderList();
					
					if (folder >= 0) {
						int sub = 0;
						
						for (int i = 0; i < bookmarkList.length; i++) {
							if (bookmarkList[i].clientBID == folder) {
								sub = bookmarkList[i].serverBID;
							}
						}
						
						Bookmark.addNewBookmark(param[3], param[1], sub, folder);
						writeBookmark(string[95]);
					}
					continue;
				}

				case 32:
				case 33:
					
					// カーソル下の画像を探す
					if (browser[8] == 1) {
						int minComp = -1;
						
						for (int i = 0; i < reference.length; i++) {
							int[] componet = reference[i];
							if ((componet[5] == 1 || componet[5] == 4) &&
										browser[45] >= componet[1] && browser[46] >= componet[2] &&
										browser[45] < componet[1] + componet[3] && 
										browser[46] < componet[2] + componet[4]) {
								minComp = i;
							}
						}
						
						if (minComp < 0) {
							showDialog(string[342], -1);
							continue;
						}

						Image[] image      = (Image[])threadParam[7];
						int[]   imageAlign = (int[])threadParam[24];
						
						int[] source = reference[minComp];
						Image img = null;	// 取得済みの場合のみ設定
						
						try {
							if (source[5] == 1) {
								img = image[source[8] - 1];
							} else {
								img = image[source[10] - 1];
							}
						} catch (Throwable thr) {
						}
						
						if (nextState != 32 && img != null) {
							// The submenu labels are given as literal strings. Choice 0 opens the
							// image URL in the external browser, and choice 1 stores the image.
							subMenuString = new String[] {"\u5185\u8535\u30d6\u30e9\u30a6\u30b6\u3067\u4fdd\u5b58",
									"\u5f85\u53d7\u753b\u50cf\u306b\u8a2d\u5b9a"};
							int selected = showSubMenu();
							if (selected == 0) {
								String url = "";
								if (source[5] == 1) {
									url = charBuffer[source[10]];
								} else {
									url = charBuffer[source[12]];
								}
								launchBrowser(url, false);
								continue;
							}
							if (selected == 1) {
								int index = source[8];
								int count = source[9];
								if (source[5] == 4) {
									index = source[10];
									count = source[11];
								}
								String[] url = (String[])threadParam[10];
								byte[][] mem = (byte[][])threadParam[11];
								byte[][][] memDL = (byte[][][])threadParam[12];
								int[][] memInt = (int[][])threadParam[13];
								String[][] memStr = (String[][])threadParam[14];
								try {
									byte[] data = memDL[browser[72]][index - 1];
									// Only single-frame images are stored, and only when the data
									// plus a 4-byte length fit into the fixed 20480-byte record.
									if (count <= 1 && data.length + 4 <= 20480) {
										// 先頭4バイトにデータ長を書いて保存
										byte[] buffer = new byte[20480];
										// Big-endian length prefix. For example, 300 bytes are
										// written as 0, 0, 1, 44.
										buffer[0] = (byte)(data.length >> 24);
										buffer[1] = (byte)(data.length >> 16);
										buffer[2] = (byte)(data.length >> 8);
										buffer[3] = (byte)data.length;
										System.arraycopy(data, 0, buffer, 4, data.length);
										conciergeImage = Image.createImage(data, 0, data.length);
										writeSP(1000, buffer);
										showDialog("\u5f85\u53d7\u753b\u50cf\u3068\u3057\u3066\u4fdd\u5b58\u3057\u307e\u3057\u305f", -1);
										continue;
									}
									showDialog("\u3053\u306e\u753b\u50cf\u306f\u5927\u304d\u3059\u304e\u308b\u305f\u3081\u4fdd\u5b58\u3067\u304d\u307e\u305b\u3093", -1);
								} catch (Throwable thr) {
									showDialog("\u4fdd\u5b58\u306b\u5931\u6557\u3057\u307e\u3057\u305f", -1);
								}
							}
							continue;
						}
						
						// 直接選択でなければ確認
						if (nextState != 32 && showDialog(string[343], 0) != 0) {
							continue;
						}
						
						browser[27] = 1;
						
						String url = "";
						if (source[5] == 1) {
							url = charBuffer[source[10]];
						} else {
							url = charBuffer[source[12]];
						}
						
						param[4] = param[1];
						setRequest(param[2], url, 1, threadParam);
					}
					continue;

				case 34: {
					// テキストをコピー用に表示
					if (browser[8] == 1) {
						int index = searchNearComp(threadParam);
						
						// 画面内の最初のテキストを探す
						for (int i = 0; i < reference.length; i++) {
							if (reference[i][5] == 0) {
								if (reference[i][1] + reference[i][3] / 2 >= browser[47]) {
									if (reference[i][2] >= browser[48]) {
										index = i;
										break;
									}
								}
							}
						}
						
						// 連続する文字列を取得する
						StringBuffer buffer = new StringBuffer();
						boolean lastNewLine = true;
						
						// At most about 1000 characters are collected; a component may push the
						// total past this before the check stops the loop.
						for (int i = index; i < reference.length && buffer.length() < 1000; i++) {
							int[] source = reference[i];
							if (source[5] == 0) {
								buffer.append(charBuffer[source[7]]);
								lastNewLine = false;
							} else if (source[5] == 16) {
								if (!lastNewLine) { buffer.append('\n'); }
								lastNewLine = true;
							}
						}

						inputString(buffer.toString(), 0);
						continue;
					}
					
					Vector list = (Vector)threadParam[16];
					
					StringBuffer buffer = new StringBuffer();
					boolean lastNewLine = true;
					int startIndex = -1;
					
					for (int i = 0; i < list.size() && buffer.length() < 1000; i++) {
						int[] row = (int[])list.elementAt(i);
						
						if (row[3] >= browser[63]) {
							
							if (row[0] == 0) {
								// A component split over several rows is appended once, using its
								// full text.
								if (startIndex != row[1]) {
									buffer.append(charBuffer[reference[row[1]][7]]);
									lastNewLine = false;
									startIndex = row[1];
								}
							} else if (row[0] == 16) {
								if (!lastNewLine) { buffer.append('\n'); }
								lastNewLine = true;
							}
						}
					}
					
					inputString(buffer.toString(), 0);
					continue;
				}

				case 36: {
					// 選択中のURLを新しいタスクで開く
					Vector list = (Vector)threadParam[16];
					String url = param[1];
					
					int index = -1;
					
					if (browser[8] == 3) {
						if (list != null && browser[70] == 0 && browser[77] == 0 && browser[65] >= 0) {
							index = ((int[])list.elementAt(browser[65]))[1];
						}
					} else if (reference != null && charBuffer != null && browser[16] >= 0) {
						index = browser[16];
					}
					
					if (index >= 0) {
						int type = reference[index][5];
						if ((type == 0 || type == 1 || type == 14) && reference[index][6] > 0) {
							String str = charBuffer[reference[index][6]];
							if (str != null) {
								url = getCanonicalURL(param[1], str);
							}
						}
					}

					strArray[0] = param[1];

					addTask(url, 1, 1);
					continue;
				}

				case 37:
					disposeImage(threadParam);

					// Only the local reference is cleared, before requesting collection.
					threadParam = null;
					System.gc();
					return 4;

				case 38:
					if (A.appliState == 0) {
						mapp.notifyDestroyed();
					}
					mapp.notifyPaused();

					// An interruption here is caught by the outer catch, and intArray[141] is then
					// left unchanged.
					Thread.sleep(300);
					intArray[141] = 0;
					continue;

				case 41: {
					// URL入力
					String parm = inputString(param[1], 4);
					
					if (parm != null && parm.length() > 0) {
						parm = addHttp(parm);
			
						setRequest(parm, null, 1, threadParam);
					}
					continue;
				}

				case 45: {
					if (selectTaskList()) {
						return 1;
					}
					boolean found = false;
					
					for (int i = 0; i < taskData.length; i++) {
						// Identity comparison. If this task is no longer in the task list, the
						// break leaves the switch and browserMain returns 1.
						if (taskData[i] == threadParam) {
							found = true;
							break;
						}
					}
					if (!found) {
						// 自タスクが無くなった
						break;
					}
					continue;
				}

				case 50: {
					String str = inputString("", 0);
					
					if (str != null && str.length() > 0) {
						browser[10] = 0;
						setRequest(convertPostData(string[353] + urlEncode(str), threadParam), null, 1, threadParam);
					}
					continue;
				}

				case 51: {
					String str = inputString("", 0);

					if (str != null && str.length() > 0) {
						browser[10] = 1;
						String query = string[349] + urlEncode(str) + string[350];
						setRequest(convertPostData(query, threadParam), null, 1, threadParam);
					}
					continue;
				}

				case 52: {
					String str = inputString("", 0);

					if (str != null && str.length() > 0) {
						browser[10] = 0;
						setRequest(convertPostData(string[354] + urlEncode(str), threadParam), null, 1, threadParam);
					}
					continue;
				}

				case 70:
					// ショートカット画面を開く
					intArray[40] = 0;
					intArray[41] = 0;
					intArray[42] = 0;
					
					browser[9] = browser[8];
					browser[8] = 31;

					browser[34] = 0;
					
					if (browser[16] >= 0) {
						int[] lines = reference[browser[16]];
						if ((lines[5] == 0 || lines[5] == 1) && lines[6] > 0) {
							browser[34] = 1;
						}
					}
					
					resetTouchArea();
					continue;

				case 72:
					// Toggles between 0 and 1.
					intArray[67] = 1 - intArray[67];
					continue;

				case 73:
					intArray[130] = 1 - intArray[130];
					continue;

				case 74:
					// 画面の向きを切り替え
					changeDisplayAngle((intArray[115] + 1) % 4);
					continue;

				case 76: {
					int setting = intArray[61];
					int mnBaseIndex = 184;
					subMenuString = new String[2];
					
					for (int i = 0; i < 2; i++) {
						String str = string[mnBaseIndex + i];
						// 現在の設定に印を付ける
						if (i == setting) {
							// The current choice is marked by replacing the label's first
							// character with '@'. The label is the text before the first newline.
							str = '@' + str.substring(1);
						}
						int valueIndex = str.indexOf('\n');
						subMenuString[i] = str.substring(0, valueIndex);
					}
					
					subMenuNumber = false;
					
					int selected = showSubMenu();
					
					subMenuNumber = true;
					
					if (selected >= 0) {
						intArray[61] = selected;
						writeSetting();
						makeSettingMenu();
						showDialog(string[137], -1);
					}
					continue;
				}

				default:
					continue;
				}
				// Reached only by a break from the state switch, such as a missing own task.
				return 1;
			} catch (Throwable th) {
				th.printStackTrace();
			}
		}
	}

}
