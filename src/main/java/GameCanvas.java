/*
 * Drives the application's canvas: a background thread repaints about every 40 milliseconds and,
 * before each repaint, plays at most one sound requested through TrackerState flags. paint chooses
 * what to draw from shared static state: the key-settings overlay, a wait screen until
 * SettingsLoader.loaded, the splash, the upload wait screen, or MotionTracker2's live, snapshot
 * and upload views. keyPressed and keyReleased only set flags and state numbers that the next
 * paint reads. A state of stateNone makes paint open the menu matching previousState, and
 * commandAdded with rightSoftSelected keep soft-key Commands added and removed in pairs.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * GameCanvas -- Main Canvas Class of the Application
 * encapsulates all functions to draw and respond to User-Input.
 */
public class GameCanvas extends Canvas implements Runnable {
    static boolean flagH = false;
    static boolean flagX = false;
    static boolean flagI = true;
    static boolean soundEnabled = true;
    // Without video capture on the platform, SnapshotCapture takes bundled frames for the camera.
    static boolean simulatedCamera = !"true".equals(System.getProperty("supports.video.capture"));
    static boolean previewVisible = false;
    static boolean settingsStored = false;
    static boolean scrollLeft = false;
    static boolean scrollRight = false;
    static boolean scrollUp = false;
    static boolean scrollDown = false;
    static boolean firePressed = false;
    Thread loopThread;
    /**
     * Target frame time in milliseconds, set to 40 in run, which is about 25 frames per second.
     */
    int frameDelay;
    long frameStart;
    long frameElapsed;
    static MIDlet midlet;
    static SnapshotCapture shutter;
    static MenuScreen mainMenu;
    static PictureListScreen pictureMenu;
    static EmailSettingsScreen emailScreen;
    static AddressMenu addressMenu;
    static SettingsMenuScreen trackerMenu;
    static SnapshotMenu snapshotMenu;
    static OptionsMenu optionsMenu;
    static SoundSettingsForm soundSettings;
    static CameraOptionsScreen camSettings;
    static MotionOptions trackingSettings;
    static LanguageScreen languageScreen;
    static GameCanvas instance;
    /**
     * Set by the constructor; the menu classes call GameCanvas.display.setCurrent to switch
     * screens.
     */
    static Display display;
    int imageAnchor = Graphics.TOP|Graphics.LEFT;
    int textAnchor = Graphics.TOP|Graphics.HCENTER;
    static int screenWidth;
    static int screenHeight;
    static boolean largeScreen = false;
    /**
     * True when paint draws soft-key icons itself; false when the soft-key actions are attached as
     * LCDUI Commands instead.
     */
    static boolean mainScreenShown = true;
    static boolean pendingDraw = false;
    static int lastKey = 0;
    static boolean firstShow = true;
    static boolean menuActive = false;
    static boolean commandMode = false;
    static boolean flagC = false;
    static boolean commandAdded = false;
    static boolean rightSoftSelected = false;
    /**
     * Canvas states held in currentState; previousState keeps the state that was left when a soft
     * key opened a menu, so paint can return to it.
     */
    static int stateNone = 0;
    static int stateTracking = 1;
    static int stateSplash = 2;
    static int stateCountdown = 3;
    static int stateSnapshot = 4;
    static int stateUpload = 5;
    static int currentState = stateNone;
    static int previousState = stateNone;
    static byte blinkPhase = 0;
    /**
     * Counts frames spent in stateNone before a menu is opened.
     */
    static int tickCount = 0;

    /**
     * Order matters here. Screen sizes must be set before any menu is built, and the menus must
     * exist before the loop thread starts, because the first painted frames can call mainMenu or
     * snapshotMenu.
     */
    public GameCanvas(Display display, MIDlet app) {
        midlet = app;
        GameCanvas.display = display;
        instance = this;

        try {
            Thread.sleep(100L);
        } catch (Exception e) {}

        setFullScreenMode(true);
        sizeChanged(getWidth(), getHeight());
        mainMenu = new MenuScreen();
        pictureMenu = new PictureListScreen();
        emailScreen = new EmailSettingsScreen();
        addressMenu = new AddressMenu();
        trackerMenu = new SettingsMenuScreen();
        snapshotMenu = new SnapshotMenu();
        optionsMenu = new OptionsMenu();
        camSettings = new CameraOptionsScreen();
        trackingSettings = new MotionOptions();
        soundSettings = new SoundSettingsForm();
        mainMenu.createMainMenu();
        languageScreen = new LanguageScreen();
        languageScreen.buildLanguageList();
        loopThread = new Thread(this);
        loopThread.start();
        shutter = new SnapshotCapture(this);
        // listRecordStores returns null when the suite owns no record store, so this tells whether
        // any store exists yet.
        settingsStored = RecordStore.listRecordStores() != null;
        // paint shows only the wait screen while SettingsLoader.loaded is false.
        new SettingsLoader();
    }

    protected void sizeChanged(int w, int h) {
        GraphicsUtil.initFont();
        // The new size is copied into every class that lays out by screen size, so all of them
        // must be updated together here.
        GraphicsUtil.screenWidth = w;
        GraphicsUtil.screenHeight = h;
        screenWidth = w;
        screenHeight = h;
        MotionTracker2.canvasWidth = w;
        MotionTracker2.canvasHeight = h;
        PreviewRenderer.areaWidth = w;
        PreviewRenderer.areaHeight = h;
        String profiles = System.getProperty("microedition.profiles");

        // Example: 176x208 qualifies by size alone, while 128x160 qualifies only when the profile
        // list names MIDP-2.0.
        if ((GraphicsUtil.screenHeight > 128 && GraphicsUtil.screenWidth > 128) || profiles.indexOf("MIDP-2.0") != -1)
            largeScreen = true;
        else
            largeScreen = false;

    }

    public void run() {
        try {
            frameDelay = 40;

            while (true) {
                frameStart = System.currentTimeMillis();

                if (TrackerState.configured) {
                    // Each flag is cleared before its sound plays, and the else-if chain serves
                    // one request per frame: if configured and triggered are both set, configured
                    // plays now and triggered on the next frame, about 40 ms later.
                    TrackerState.configured = false;

                    // An instrument of 128 or more means no alarm melody, which includes the Silence
                    // value 999 set in SoundSettingsForm.
                    if (TrackerState.instrument < 128) {
                        new MidiSoundPlayer().playMelody(false, TrackerState.instrument, TrackerState.instrument, TrackerState.instrument, TrackerState.volume, TrackerState.note1, TrackerState.note2, TrackerState.note3, 127, 120);
                    }
                } else if (TrackerState.pending) {
                    TrackerState.pending = false;

                    if (TrackerState.beep) {
                        try {
                            // The higher tone plays first, 20 steps above pitch, then the tone
                            // at pitch itself.
                            Manager.playTone(TrackerState.pitch + 20, 20, 100);
                            Manager.playTone(TrackerState.pitch, 10, 100);
                        } catch (Exception e) {}
                    } else {
                        // Without beep, the same pitches play as a three-note melody on instrument
                        // 112 instead of two tones.
                        new MidiSoundPlayer().playMelody(false, 112, 112, 112, 127, TrackerState.pitch + 20, TrackerState.pitch, TrackerState.pitch + 10, 127, 290);
                    }
                } else if (TrackerState.triggered) {
                    TrackerState.triggered = false;

                    // The last shot, when shotsLeft is 0, plays pitch 91 three times; otherwise
                    // the notes are 70, 69 and 69.
                    if (MotionTracker2.shotsLeft == 0) {
                        new MidiSoundPlayer().playMelody(false, 115, 115, 115, 127, 91, 91, 91, 127, 290);
                    } else {
                        new MidiSoundPlayer().playMelody(false, 115, 115, 115, 127, 70, 69, 69, 127, 290);
                    }
                }

                repaint();
                // serviceRepaints waits until paint has run, so the measured frame time includes
                // drawing.
                serviceRepaints();
                Thread.yield();
                frameElapsed = System.currentTimeMillis() - frameStart;

                // Only the rest of the frame is slept: a 15 ms frame sleeps 25 ms, and a 50 ms
                // frame does not sleep.
                if (frameElapsed < frameDelay) {
                    Thread.sleep(frameDelay - frameElapsed);
                }
            }
        } catch (Exception e) {
        }
    }

    protected void keyPressed(int keyCode) {
        if (currentState == stateSplash) {
            // A key on the splash sets pendingDraw, which the next drawSplash uses to leave the
            // splash.
            pendingDraw = true;
        }

        boolean leftPressed = false;
        boolean rightPressed = false;
        lastKey = keyCode;

        // leftKey and rightKey come from MenuKeySettings, so the soft-key codes can be changed and
        // are tested before game actions.
        if (keyCode == MenuKeySettings.leftKey) {
            leftPressed = true;
        }

        if (keyCode == MenuKeySettings.rightKey) {
            rightPressed = true;
        }

        if (currentState == stateSnapshot) {
            // Leaving the snapshot view through stateNone makes paint reopen the snapshot menu
            // after two frames, because previousState is stateSnapshot.
            if (rightPressed) {
                previousState = currentState;
                currentState = stateNone;
            }

            // Both branches reset the shot counters to 10 and 0. The only difference is the toggle
            // of rightSoftSelected. An attached command is removed first, so that paint attaches
            // the one matching the new flag.
            if (leftPressed) {
                if (commandAdded && !mainScreenShown) {
                    removeCommand(rightSoftSelected ? MenuScreen.deactivateCommand : MenuScreen.activateCommand);
                    commandAdded = false;
                }

                if (rightSoftSelected) {
                    MotionTracker2.shotsLeft = 10;
                    MotionTracker2.trackedTotal = 0;
                    rightSoftSelected = false;
                } else {
                    MotionTracker2.shotsLeft = 10;
                    MotionTracker2.trackedTotal = 0;
                    rightSoftSelected = true;
                }
            }
        } else if (!commandMode) {
            // In countdown the left soft key acts as FIRE; in other states either soft key opens
            // the menu for the current state, once the splash is over.
            if (currentState == stateCountdown && leftPressed) {
                firePressed = true;
            } else if ((rightPressed || leftPressed) && menuActive && currentState != stateSplash) {
                previousState = currentState;
                currentState = stateNone;
            }
        }

        // Soft keys are not also read as game actions, so the direction and fire flags are set
        // only for other keys.
        if (!leftPressed && !rightPressed) {
            // GAME_A to GAME_D fall into default.
            switch(getGameAction(keyCode)) {
                case UP:
                    scrollUp = true;
                    break;
                case LEFT:
                    scrollLeft = true;
                    break;
                default:
                    break;
                case RIGHT:
                    scrollRight = true;
                    break;
                case DOWN:
                    scrollDown = true;
                    break;
                case FIRE:
                    firePressed = true;
            }
        }

    }

    /**
     * Flags are cleared only while menuActive. FIRE is never cleared here; paint resets firePressed
     * after it has been drawn.
     */
    protected void keyReleased(int keyCode) {
        if (menuActive) {
            switch(getGameAction(keyCode)) {
                case UP:
                    scrollUp = false;
                    break;
                case LEFT:
                    scrollLeft = false;
                    break;
                default:
                    break;
                case RIGHT:
                    scrollRight = false;
                    break;
                case DOWN:
                    scrollDown = false;
            }
        }

    }

    public void drawSplash(Graphics g, Font f) {
        g.setColor(0, 0, 0);
        // The oversized rectangle clears the whole screen whatever its size.
        g.fillRect(-100, -100, 1000, 1000);
        g.setColor(255, 255, 255);

        if (screenWidth >= 176 && screenHeight >= 208) {
            // The large splash is centred: on a 240x320 screen it is drawn at 32,56.
            GraphicsUtil.drawSprite(GraphicsUtil.imgSplash, 176, 208, (byte) 0, screenWidth / 2 - 88, screenHeight / 2 - 104);
        } else {
            GraphicsUtil.drawSprite(GraphicsUtil.imgSplashSmall, 128, 128, (byte) 0, screenWidth / 2 - 64, screenHeight / 2 - 64);
        }

        // The key press recorded in keyPressed ends the splash here and hands over to the menu
        // state.
        if (pendingDraw) {
            pendingDraw = false;
            menuActive = true;
            currentState = stateNone;
        }
    }

    public void paint(Graphics g) {
        GraphicsUtil.setGraphics(g);
        GraphicsUtil.frameTick++;
        // frameTick cycles through 0 to 127.
        if (GraphicsUtil.frameTick > 127)
            GraphicsUtil.frameTick = 0;
        Font menuFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        g.setFont(menuFont);

        // The key-settings screen takes over the whole canvas and skips every other drawing step.
        if (MenuKeySettings.showMenu || MenuKeySettings.askingNewKey) {
            MenuKeySettings.paint(g);
            return;
        }

        if (!SettingsLoader.loaded) {
            g.setColor(0, 0, 0);
            g.fillRect(-100, -100, 1000, 1000);
            g.setColor(255, 255, 255);

            if (GraphicsUtil.imagesLoaded) {
                GraphicsUtil.drawSprite(GraphicsUtil.imgLogo, 50, 30, (byte) 0, screenWidth / 2 - 25, screenHeight / 2 - 30);
                blinkPhase = GraphicsUtil.advanceFrame(blinkPhase, 0, 3, 2);
                GraphicsUtil.drawSprite(GraphicsUtil.imgHourglass, 18, 18, blinkPhase, screenWidth / 2 - 9, screenHeight / 2 + 9);
            } else {
                g.drawString("Please wait...", screenWidth / 2, screenHeight / 2, textAnchor);
            }
        } else if (SettingsLoader.loaded && !menuActive) {
            currentState = stateSplash;
            menuActive = true;
            drawSplash(g, menuFont);
        }

        // While commandMode is set, the upload wait screen replaces the views and any attached
        // soft-key command is removed.
        if (commandMode) {
            Uploader.drawWaitScreen(g);

            if (commandAdded && !mainScreenShown) {
                if (rightSoftSelected) {
                    removeCommand(MenuScreen.deactivateCommand);
                } else {
                    removeCommand(MenuScreen.activateCommand);
                }

                commandAdded = false;
            }
        } else if (menuActive) {
            g.setColor(255, 255, 255);
            g.fillRect(-100, -100, 1000, 1000);
            g.setColor(0, 0, 0);

            // menuCommand is added only once, on the first menu frame, and only when soft keys use
            // Commands.
            if (firstShow) {
                if (!mainScreenShown) {
                    addCommand(MenuScreen.menuCommand);
                }

                firstShow = false;
            }

            if (currentState == stateSplash) {
                drawSplash(g, menuFont);
            }

            // stateNone shows a blank frame while a menu opens: tickCount reaches 2 on the second
            // frame and is reset, then the menu matching previousState is shown; any other
            // previous state opens the main menu.
            if (currentState == stateNone) {
                g.setColor(255, 255, 255);
                g.fillRect(-100, -100, 2000, 2000);
                ++tickCount;

                if (tickCount > 1) {
                    tickCount = 0;

                    if (previousState == stateSnapshot) {
                        currentState = stateSnapshot;
                        snapshotMenu.showSnapshotMenu();
                    } else if (previousState == stateTracking) {
                        currentState = stateTracking;
                        trackerMenu.showMenu();
                    } else if (previousState == stateUpload) {
                        currentState = stateUpload;
                        pictureMenu.showPictureMenu();
                    } else {
                        mainMenu.showMainMenu();
                    }
                }
            }

            if (currentState == stateTracking || currentState == stateSnapshot || currentState == stateUpload) {
                if (currentState == stateTracking) {
                    MotionTracker2.renderLive(g);
                }

                if (currentState == stateSnapshot) {
                    MotionTracker2.renderSnapshot(g);
                }

                if (currentState == stateUpload) {
                    MotionTracker2.renderUploadPrompt(g);
                }

                // Fire and flagC are cleared after the view is rendered, so a press stored in them
                // lasts until one render has run.
                if (firePressed || flagC) {
                    firePressed = false;
                    flagC = false;
                }

                if (mainScreenShown) {
                    int margin = 3;
                    // Icons sit 3 pixels in from the bottom corners: on 176x208 the menu icon is
                    // at 152,198 and the left icon at 3,198.
                    g.drawImage(GraphicsUtil.images[GraphicsUtil.imgMenu], screenWidth - 7 - 14 - margin, screenHeight - margin - 7, imageAnchor);

                    if (currentState == stateSnapshot) {
                        if (rightSoftSelected) {
                            g.drawImage(GraphicsUtil.images[GraphicsUtil.imgDeactivate], margin, screenHeight - margin - 7, imageAnchor);
                        } else {
                            g.drawImage(GraphicsUtil.images[GraphicsUtil.imgActivate], margin, screenHeight - margin - 7, imageAnchor);
                        }
                    }
                } else if (currentState == stateSnapshot) {
                    if (!commandAdded) {
                        // The command added must match the one later removed through
                        // rightSoftSelected.
                        if (rightSoftSelected) {
                            addCommand(MenuScreen.deactivateCommand);
                        } else {
                            addCommand(MenuScreen.activateCommand);
                        }

                        commandAdded = true;
                    }
                } else if (commandAdded) {
                    if (rightSoftSelected) {
                        removeCommand(MenuScreen.deactivateCommand);
                    } else {
                        removeCommand(MenuScreen.activateCommand);
                    }

                    commandAdded = false;
                }
            } else if (commandAdded && !mainScreenShown) {
                // Screens without soft-key commands drop any command still attached
                if (rightSoftSelected) {
                    removeCommand(MenuScreen.deactivateCommand);
                } else {
                    removeCommand(MenuScreen.activateCommand);
                }

                commandAdded = false;
            }
        }
    }
}
