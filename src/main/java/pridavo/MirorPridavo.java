/*
 * Main window controller. The constructor builds the settings panel and its continuator, then
 * reads the data directory from config.txt; getFrame assembles the split panes, menus and close
 * handler, each widget created on its first get and cached in a field. Menu actions toggle
 * continuator options through the settings panel or open piano-roll and score windows. As a player
 * listener it reacts only to the changeCtor parameter, moving its registration to the new
 * continuator. main loads the native score engine, checks the cutoff and shows the frame on the
 * event thread.
 */
package pridavo;

import MusES.player.AbstractInteractor;
import MusES.player.PlayerListener;

import csl.jguido.GuidoScoreDisplayApp;

import ctor.AbstractContinuator;
import ctor.PolyphonicContinuator;
import ctor.SettingsPanel;

import guidoengine.guido;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import seldevik.ApplicationConnector;
import seldevik.FileDialogs;
import seldevik.InteractorFrame;
import seldevik.Melody;
import seldevik.Phrase;
import seldevik.ScoreRollPanel;

public class MirorPridavo implements PlayerListener
{
  static
  {
    // Makes JDK array and collection sorting use the legacy merge sort instead of TimSort, which
    // throws on comparators that break the sort contract. It is set in a static block so it is
    // already in place when main starts.
    System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
  }
  
  /**
   * Parses the fixed cutoff handed to checkExpiry; SimpleDateFormat is not thread-safe, and here
   * it is used only on the event thread.
   */
  static DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");

  /**
   * Text for the About dialog's read-only text area, built in buildAboutPanel.
   */
  public static String aboutText()
  {
    return
    "MIROR-PRIDAVO and MIROR-COMPO\r\n" +
    "version 3.17\r\n"+
    "Acme Research Group\r\n" +
    "Contact for bug reports: bugs@acme.example\r\n" +
    "Wiki: wiki.acme.example\r\n\r\n" +
    "Authors:\r\n" +
    "A. Martin (design and implementation),\r\n" +
    "B. Laurent (constraint engine, Markov models, implementation and deployment),\r\n" +
    "C. Dupont (gui and implementation),\r\n" +
    "D. Petrov (usability and testing)\r\n" +
    "E. Rossi (icons),\r\n\r\n" +
    "Version 3.17 updates:\r\n" +
    "- This is the 2nd post-project version\r\n" +
    "- Fixed some bugs with the memory editor\r\n" +
    "- Fixed some bugs with the melody randomizer";
  }

  private JFrame frame = null;
  private JSplitPane mainSplit = null;
  private JMenuBar menuBar = null;
  private JMenu aboutMenu = null;
  private JMenuItem aboutItem = null;
  JDialog aboutDialog = null;
  private JPanel aboutPanel = null;
  private JLabel versionLabel = null;
  private JSplitPane sideSplit = null;
  private UserSessionPanel inputListPanel;
  /**
   * Package-visible; the close handler uses it directly, relying on getFrame having created it
   * through the side split.
   */
  SessionPanel workspacePanel;
  /**
   * Current continuator, replaced when a changeCtor parameter arrives; every menu action reads
   * this field at click time rather than keeping its own copy.
   */
  AbstractContinuator continuator;
  SettingsPanel scorePanel = null;
  /**
   * Set by main to the controller it creates on the event thread.
   */
  public static MirorPridavo instance;

  /**
   * Calling loadConfig here forces the settings panel, and through it the continuator, to exist
   * before the frame is built, so the menu listeners can use scorePanel and continuator directly.
   */
  public MirorPridavo()
  {
    loadConfig();
  }

  /**
   * Resets the settings to their defaults, then applies any rootDir line found in config.txt. A
   * missing file keeps the defaults and returns early; read errors are printed and ignored.
   */
  private void loadConfig()
  {
    getScorePanel().resetDefaults();
    File config = configFile();
    if (!config.exists())
    {
      System.out.println("config.txt file not found, will create one on exit");
      return;
    }
    try
    {
      for (String s : FileDialogs.readLines(config))
      {
        // Any line starting with rootDir matches, and the value is everything after the
        // eight-character "rootDir=" prefix; for example "rootDir=/home/data" gives "/home/data".
        // A later matching line overrides an earlier one.
        if (s.startsWith("rootDir"))
        {
          String dir = s.substring("rootDir=".length());
          User.setDataDirectory(dir);
          getInputListPanel().setRootDirectoryText(dir);
        }
      }
    } catch (IOException e)
    {
      System.out.println(e);
    }
  }

  /**
   * Relative path, resolved against the process's working directory each time it is used.
   */
  private File configFile()
  {
    return new File("./config.txt");
  }

  /**
   * Builds the frame on the first call. Its menu bar and main split getters in turn create the
   * input list, the workspace and the settings panels.
   */
  public JFrame getFrame()
  {
    if (frame == null)
    {
      frame = new JFrame();

      frame.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass()
          .getResource("/Miror/images/Mi-16x16.png")));

      // With EXIT_ON_CLOSE, the windowClosing listener below runs before the JVM exits.
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      frame.setJMenuBar(getMenuBar());
      frame.setSize(1207, 800);
      frame.setContentPane(getMainSplit());
      frame.setTitle("MIROR-PRIDAVO");
      frame.addWindowListener(new java.awt.event.WindowAdapter()
      {
        @Override
        public void windowClosing(java.awt.event.WindowEvent e)
        {
          super.windowClosing(e);
          // Close order: write config.txt, release the continuator and the last created piano
          // roll, stop the workspace recorders and jingle, then ask the application connector to
          // quit everything.
          saveConfig();
          if (continuator != null)
            continuator.release();
          // pianoRoll refers only to the roll created last, so only that roll is released here.
          if (pianoRoll!=null)
            pianoRoll.release();
          workspacePanel.stopRecorders();
          workspacePanel.releaseJingle();

          ApplicationConnector connector = ApplicationConnector.getInstance();
          connector.quitAll();
        }

      });

    }
    return frame;
  }

  /**
   * Passes the index straight to the workspace panel's recorder mode.
   */
  public void setPanelIndex(int i)
  {
    getWorkspacePanel().setRecorderMode(i);
  }

  /**
   * Overwrites config.txt with a single rootDir line holding the current data directory, which
   * loadConfig reads back at the next start; any other lines in the file are dropped. If the file
   * can't be opened, the error is printed and nothing is written.
   */
  protected void saveConfig()
  {
    try
    {
      PrintWriter writer = new PrintWriter(configFile());
      writer.append("rootDir=" + User.getDataDirectory() + "\r\n");
      writer.close();
    } catch (FileNotFoundException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * This method initializes mainSplit
   * 
   * @return javax.swing.JSplitPane
   */
  private JSplitPane getMainSplit()
  {
    // Vertical split: the top holds the side split (user list beside the workspace) and the bottom
    // the settings panel. The divider starts 200 px down and collapses with one click.
    if (mainSplit == null)
    {

      GridBagConstraints consWorkspace = new GridBagConstraints();
      consWorkspace.gridx = 0;
      consWorkspace.gridy = 0;
      consWorkspace.weighty = 1.0;
      consWorkspace.fill = GridBagConstraints.BOTH;

      GridBagConstraints consInputs = new GridBagConstraints();
      consInputs.fill = GridBagConstraints.BOTH;
      consInputs.gridheight = 0;
      consInputs.gridx = 0;
      consInputs.gridy = 1;
      consInputs.weighty = 1.0;
      consInputs.weightx = 1.0;
      consInputs.insets = new Insets(0, 0, 3, 0);

      mainSplit = new JSplitPane();
      mainSplit.setDividerSize(8);
      mainSplit.setOrientation(JSplitPane.VERTICAL_SPLIT);
      mainSplit.setDividerLocation(200);
      mainSplit.setOneTouchExpandable(true);
      mainSplit.setPreferredSize(new Dimension(832, 700));
      mainSplit.setLeftComponent(getSideSplit());
      mainSplit.setRightComponent(getScorePanel());
    }
    return mainSplit;
  }

  /**
   * This method initializes menuBar
   * 
   * @return javax.swing.JMenuBar
   */
  private JMenuBar getMenuBar()
  {
    // Menus appear left to right as View, Input, Output, About.
    if (menuBar == null)
    {
      menuBar = new JMenuBar();
      menuBar.add(getViewMenu());
      menuBar.add(getInputMenu());
      menuBar.add(getOutputMenu());
      menuBar.add(getAboutMenu());
    }
    return menuBar;
  }

  /**
   * This method initializes aboutMenu
   * 
   * @return javax.swing.JMenu
   */
  private JMenu getAboutMenu()
  {
    if (aboutMenu == null)
    {
      aboutMenu = new JMenu();
      aboutMenu.setText("About");
      aboutMenu.add(getAboutItem());
    }
    return aboutMenu;
  }

  /**
   * This method initializes aboutItem
   * 
   * @return javax.swing.JMenuItem
   */
  private JMenuItem getAboutItem()
  {
    // F1 opens the About dialog, packed and placed 20 px right of and below the frame's top-left
    // corner.
    if (aboutItem == null)
    {
      aboutItem = new JMenuItem();
      aboutItem.setText("About");
      aboutItem.setAccelerator(KeyStroke.getKeyStroke(
          java.awt.event.KeyEvent.VK_F1, 0, false));
      aboutItem.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(java.awt.event.ActionEvent e)
        {
          // getAboutDialog creates the dialog if needed, so the aboutDialog field is non-null in
          // the lines after it.
          getAboutDialog().pack();

          java.awt.Point p = getFrame().getLocation();
          p.translate(20, 20);
          aboutDialog.setLocation(p);
          // The dialog is modal, so this call blocks inside the handler until the dialog is
          // closed.
          aboutDialog.setVisible(true);
        }
      });

    }
    return aboutItem;
  }

  /**
   * Creates the modal About dialog owned by the frame. The pack in the About action sizes it to
   * the 500x400 preferred size, replacing the setSize value.
   */
  final JDialog getAboutDialog()
  {
    if (aboutDialog == null)
    {
      aboutDialog = new JDialog(getFrame(), true);
      aboutDialog.setTitle("About");
      aboutDialog.setPreferredSize(new Dimension(500, 400));
      aboutDialog.setSize(new Dimension(269, 214));
      aboutDialog.setContentPane(getAboutPanel());
    }
    return aboutDialog;
  }

  private JPanel getAboutPanel()
  {
    if (aboutPanel == null)
    {
      buildAboutPanel();
    }
    return aboutPanel;
  }

  /**
   * Builds the About content: a border-layout panel given the version label, then a read-only AWT
   * TextArea holding aboutText.
   */
  private void buildAboutPanel()
  {
    aboutPanel = new JPanel();
    aboutPanel.setLayout(new BorderLayout());
    aboutPanel.add(getVersionLabel(), BorderLayout.CENTER);
    TextArea ta = new TextArea(aboutText());
    ta.setEditable(false);
    aboutPanel.add(ta);
  }

  /**
   * This method initializes versionLabel
   * 
   * @return javax.swing.JLabel
   */
  private JLabel getVersionLabel()
  {
    if (versionLabel == null)
    {
      versionLabel = new JLabel();
      versionLabel.setText("Version");
      versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
    }
    return versionLabel;
  }

  /**
   * This method initializes sideSplit
   * 
   * @return javax.swing.JSplitPane
   */
  private JSplitPane getSideSplit()
  {
    // Horizontal split with the user list on the left and the session workspace on the right; the
    // divider starts 150 px from the left.
    if (sideSplit == null)
    {
      sideSplit = new JSplitPane();
      sideSplit.setOrientation(JSplitPane.HORIZONTAL_SPLIT);
      sideSplit.setDividerSize(8);
      sideSplit.setDividerLocation(150);
      sideSplit.setOneTouchExpandable(true);
      sideSplit.setLeftComponent(getInputListPanel());
      sideSplit.setRightComponent(getWorkspacePanel());
    }
    return sideSplit;
  }

  /**
   * This method initializes inputListPanel
   * 
   * @return UserSessionPanel
   */
  private UserSessionPanel getInputListPanel()
  {
    // Both side panels are created once and receive this controller at construction.
    if (inputListPanel == null)
    {
      inputListPanel = new UserSessionPanel(this);
    }
    return inputListPanel;
  }

  /**
   * This method initializes workspacePanel
   * 
   * @return SessionPanel
   */
  private SessionPanel getWorkspacePanel()
  {
    if (workspacePanel == null)
    {

      workspacePanel = new SessionPanel(this);
    }
    return workspacePanel;
  }

  /**
   * On its first call this also creates the continuator through getContinuator, and the panel is
   * built around that instance.
   */
  public SettingsPanel getScorePanel()
  {
    if (scorePanel == null)
    {
      scorePanel = new SettingsPanel(getContinuator());
      scorePanel.setPreferredSize(new Dimension(650, 700));
      scorePanel.setBorder(BorderFactory.createLineBorder(Color.gray, 2));
    }
    return scorePanel;
  }

  /******************* Menu items ***********************************/
  private JMenu inputMenu = null;
  private JMenuItem learnInputItem = null;
  private JMenuItem transposeItem = null;
  private JMenu outputMenu = null;

  /**
   * This method initializes inputMenu
   * 
   * @return javax.swing.JMenu
   */
  private JMenu getInputMenu()
  {
    // Input menu holding the learn-input and transpose toggles.
    if (inputMenu == null)
    {
      inputMenu = new JMenu();
      inputMenu.setText("Input");
      inputMenu.add(getLearnInputItem());
      inputMenu.add(getTransposeItem());
    }
    return inputMenu;
  }

  /**
   * This method initializes learnInputItem
   * 
   * @return javax.swing.JMenuItem
   */
  private JMenuItem getLearnInputItem()
  {
    if (learnInputItem == null)
    {
      learnInputItem = new JMenuItem();
      learnInputItem.setText("learn input");
      learnInputItem.setAccelerator(KeyStroke.getKeyStroke(
          java.awt.event.KeyEvent.VK_I, java.awt.Event.CTRL_MASK, false));
      learnInputItem.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(java.awt.event.ActionEvent e)
        {
          // Toggles by reading the continuator's current flag and passing its inverse to the
          // settings panel.
          scorePanel.setLearnInput(!continuator.isLearnInput());
        }
      });
    }
    return learnInputItem;
  }

  /**
   * This method initializes transposeItem
   * 
   * @return javax.swing.JMenuItem
   */
  private JMenuItem getTransposeItem()
  {
    if (transposeItem == null)
    {
      transposeItem = new JMenuItem();
      transposeItem.setText("transpose");
      transposeItem.setAccelerator(KeyStroke.getKeyStroke(
          java.awt.event.KeyEvent.VK_T, java.awt.Event.CTRL_MASK, false));
      transposeItem.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(java.awt.event.ActionEvent e)
        {
          // Same read-and-invert toggle, for transpose.
          scorePanel.setTranspose(!continuator.isTranspose());
        }
      });
    }
    return transposeItem;
  }

  /**
   * This method initializes outputMenu
   * 
   * @return javax.swing.JMenu
   */
  private JMenu getOutputMenu()
  {
    // Output menu: three response-type choices and the quantize toggle.
    if (outputMenu == null)
    {
      outputMenu = new JMenu();
      outputMenu.setText("Output");
      outputMenu.add(getContinuationItem());
      outputMenu.add(getVariationItem());
      outputMenu.add(getAnswerItem());
      outputMenu.add(getQuantizeItem());
    }
    return outputMenu;
  }

  private JMenu viewMenu;

  /**
   * View menu: launcher, input roll, response roll, both rolls and the input score.
   */
  private JMenu getViewMenu()
  {
    if (viewMenu == null)
    {
      viewMenu = new JMenu();
      viewMenu.setText("View");
      viewMenu.add(getOpenLauncherItem());
      viewMenu.add(getViewInputPianorollItem());
      viewMenu.add(getViewResponsePianorollItem());
      viewMenu.add(getViewInputResponseItem());
      viewMenu.add(getViewInputScoreItem());
    }
    return viewMenu;
  }

  private JMenuItem continuationItem = null;
  private JMenuItem variationItem = null;
  private JMenuItem answerItem = null;
  private JMenuItem quantizeItem = null;
  private JMenuItem openLauncherItem;
  private JMenuItem viewInputPianorollItem;
  private JMenuItem viewResponsePianorollItem;

  /**
   * This method initializes openLauncherItem
   * 
   * @return javax.swing.JMenuItem
   */
  private JMenuItem getOpenLauncherItem()
  {
    if (openLauncherItem == null)
    {
      openLauncherItem = new JMenuItem();
      openLauncherItem.setText("open launcher");
      openLauncherItem.setAccelerator(KeyStroke.getKeyStroke(
          java.awt.event.KeyEvent.VK_L, java.awt.Event.CTRL_MASK, false));
      openLauncherItem.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(java.awt.event.ActionEvent e)
        {
          // Shows the shared ApplicationConnector window.
          ApplicationConnector.getInstance().setVisible(true);
        }
      });
    }
    return openLauncherItem;
  }

  /**
   * This method initializes continuationItem
   * 
   * @return javax.swing.JMenuItem
   */
  private JMenuItem getContinuationItem()
  {
    if (continuationItem == null)
    {
      continuationItem = new JMenuItem();
      continuationItem.setText("continuation");
      continuationItem.setAccelerator(KeyStroke.getKeyStroke(
          java.awt.event.KeyEvent.VK_C, java.awt.Event.CTRL_MASK, false));
      continuationItem.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(java.awt.event.ActionEvent e)
        {
          // Sets the response type to the name the current continuator gives for 2. The variation
          // and answer items do the same with 3 and 4.
          scorePanel.setResponseType(
              continuator.outputTypeName(2));
        }
      });
    }
    return continuationItem;
  }

  /**
   * This method initializes variationItem
   * 
   * @return javax.swing.JMenuItem
   */
  private JMenuItem getVariationItem()
  {
    if (variationItem == null)
    {
      variationItem = new JMenuItem();
      variationItem.setText("variation");
      variationItem.setAccelerator(KeyStroke.getKeyStroke(
          java.awt.event.KeyEvent.VK_V, java.awt.Event.CTRL_MASK, false));
      variationItem.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(java.awt.event.ActionEvent e)
        {
          scorePanel.setResponseType(
              continuator.outputTypeName(3));
        }
      });
    }
    return variationItem;
  }

  /**
   * This method initializes answerItem
   * 
   * @return javax.swing.JMenuItem
   */
  private JMenuItem getAnswerItem()
  {
    if (answerItem == null)
    {
      answerItem = new JMenuItem();
      answerItem.setText("answer");
      answerItem.setAccelerator(KeyStroke.getKeyStroke(
          java.awt.event.KeyEvent.VK_A, java.awt.Event.CTRL_MASK, false));
      answerItem.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(java.awt.event.ActionEvent e)
        {
          scorePanel
              .setResponseType(
                  continuator.outputTypeName(4));
        }
      });
    }
    return answerItem;
  }

  /**
   * This method initializes quantizeItem
   * 
   * @return javax.swing.JMenuItem
   */
  private JMenuItem getQuantizeItem()
  {
    if (quantizeItem == null)
    {
      quantizeItem = new JMenuItem();
      quantizeItem.setText("quantize");
      quantizeItem.setAccelerator(KeyStroke.getKeyStroke(
          java.awt.event.KeyEvent.VK_Q, java.awt.Event.CTRL_MASK, false));
      quantizeItem.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(java.awt.event.ActionEvent e)
        {
          // Quantize uses the same read-and-invert pattern as learn input.
          scorePanel.setQuantize(!continuator.isQuantize());
        }
      });
    }
    return quantizeItem;
  }

  /**
   * Main method.
   * 
   * @param args
   */
  public static void main(String[] args)
  {
    try
    {
      // Loads the native score library, choosing the 32-bit name when os.arch is "x86" and the
      // 64-bit name otherwise; guido.Init then starts the engine.
      if (System.getProperty("os.arch").equals("x86"))
        System.loadLibrary("jniGUIDOEngine");
      else
        System.loadLibrary("jniGUIDOEngine64");
      guido.Init("Guido2", "Times");
    } catch (UnsatisfiedLinkError e)
    {
      // A missing library is only reported, and startup goes on without the native engine.
      System.err.println("Native code library failed to load./n" + e);
    }

    // Window creation runs on the event dispatch thread.
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        try
        {
          // Exits before any window is built if the current time is past the fixed cutoff; a parse
          // failure is printed and startup continues.
          checkExpiry(Calendar.getInstance().getTime(),
              dateFormat.parse("01/01/2016"));
        } catch (ParseException e)
        {
          e.printStackTrace();
        }
        // The constructor loads the settings and config, and getFrame then builds the window and
        // shows it.
        instance = new MirorPridavo();
        instance.getFrame().setVisible(true);
      }
    });
  }

  /**
   * Exits with status 0 only when today is strictly after limite; the same instant or earlier
   * returns normally.
   */
  private static void checkExpiry(Date today, Date limite)
  {
    if (today.after(limite))
    {
      System.err.println("Miror project has expired");
      System.exit(0);
    }
  }

  /**
   * Hands the given user to the workspace panel as its session manager.
   */
  public void setPanelData(User so)
  {
    getWorkspacePanel().setSessionManager(so);
  }

  /**
   * Enables or disables the settings panel and the user list together.
   */
  public void setInputEnabled(boolean b)
  {
    getScorePanel().setEnabled(b);
    getInputListPanel().setEnabled(b);
  }
  
  private JMenuItem viewInputScoreItem;

  private JMenuItem getViewInputScoreItem()
  {
    if (viewInputScoreItem == null)
    {
      viewInputScoreItem = new JMenuItem();
      viewInputScoreItem.setText("view input score");
      viewInputScoreItem.setAccelerator(KeyStroke.getKeyStroke(
          java.awt.event.KeyEvent.VK_S, java.awt.Event.CTRL_MASK, false));
      viewInputScoreItem.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(java.awt.event.ActionEvent e)
        {
          showScoreDisplay();
        }
      });
    }
    return viewInputScoreItem;
  }

  /**
   * Opens a new score display window on each call; nothing keeps a reference to it.
   */
  protected void showScoreDisplay()
  {
    InteractorFrame iframe = new InteractorFrame(new GuidoScoreDisplayApp());
    iframe.setVisible(true);
  }

  private JMenuItem viewInputResponseItem;

  private JMenuItem getViewResponsePianorollItem()
  {
    if (viewResponsePianorollItem == null)
    {
      viewResponsePianorollItem = new JMenuItem();
      viewResponsePianorollItem.setText("view response pianoroll");
      viewResponsePianorollItem.setAccelerator(KeyStroke.getKeyStroke(
          java.awt.event.KeyEvent.VK_R, java.awt.Event.CTRL_MASK, false));
      viewResponsePianorollItem.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(java.awt.event.ActionEvent e)
        {
          showResponsePianoroll();
        }
      });
    }
    return viewResponsePianorollItem;
  }

  /**
   * Opens the response roll across the bottom half of the screen, with its score area collapsed
   * and the violet background. The roll is taken off the sequencer and connected to the
   * continuator.
   */
  final void showResponsePianoroll()
  {
    PianoRollApp pra = createPianoRoll("Miror response");
    pra.disconnectFromSequencer();
    // Registered with the continuator current now. A later changeCtor moves only MirorPridavo itself
    // to the new continuator.
    continuator.connectTo(pra);
    InteractorFrame iframe = new InteractorFrame(pra);
    iframe.collapseScore();
    iframe.setInteractorBackground(ScoreRollPanel.violetColor());
    Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
    // Sizes come from the full screen; for example, a 1920x1080 screen gives a 1920x540 window at
    // y=540.
    iframe.setLocation(0, (int)(s.getHeight() / 2));
    iframe.setSize((int)s.getWidth(),(int) (s.getHeight() / 2));
    iframe.setVisible(true);
  }
  
  /**
   * Opens the input roll across the top half of the screen with the pink background. Unlike the
   * response roll, it is not disconnected from the sequencer.
   */
  final void showInputPianoroll()
  {
    InteractorFrame iframe = new InteractorFrame(createPianoRoll("User input"));
    iframe.collapseScore();
    iframe.setInteractorBackground(ScoreRollPanel.pinkColor());
    Dimension s = Toolkit.getDefaultToolkit().getScreenSize();
    iframe.setLocation(0,0);
    iframe.setSize((int)s.getWidth(), (int)(s.getHeight() / 2));
    iframe.setVisible(true);
  }

  private JMenuItem getViewInputPianorollItem()
  {
    if (viewInputPianorollItem == null)
    {
      viewInputPianorollItem = new JMenuItem();
      viewInputPianorollItem.setText("view input pianoroll");
      viewInputPianorollItem.setAccelerator(KeyStroke.getKeyStroke(
          java.awt.event.KeyEvent.VK_P, java.awt.Event.CTRL_MASK, false));
      viewInputPianorollItem.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(java.awt.event.ActionEvent e)
        {
          showInputPianoroll();
        }

      });
    }
    return viewInputPianorollItem;
  }
  
   private JMenuItem getViewInputResponseItem()
  {
    if (viewInputResponseItem == null)
    {
      viewInputResponseItem= new JMenuItem();
      viewInputResponseItem.setText("view input and response pianorolls");
      viewInputResponseItem.setAccelerator(KeyStroke.getKeyStroke(
          java.awt.event.KeyEvent.VK_O, java.awt.Event.CTRL_MASK, false));
      viewInputResponseItem.addActionListener(new java.awt.event.ActionListener()
      {
        public void actionPerformed(java.awt.event.ActionEvent e)
        {
          // Ctrl+O opens both rolls, input above and response below; afterwards pianoRoll holds
          // the response roll.
          showInputPianoroll();
          showResponsePianoroll();
        }

      });
    }
    return viewInputResponseItem;
  }

  PianoRollApp pianoRoll;
  
  /**
   * Creates a roll and records it in pianoRoll, replacing any earlier one, so the close handler
   * releases the latest.
   */
  private PianoRollApp createPianoRoll(String s)
  {
    return pianoRoll = new PianoRollApp(s);
  }

  /**
   * This and the following PlayerListener callbacks through onFloatParameter are empty; only
   * onObjectParameter acts.
   */
  @Override
  public void onNotesFlushed(AbstractInteractor interactor, Melody phrase)
  {
  }

  @Override
  public void onSingleNote(int pitch, int velocity, long time)
  {
  }

  @Override
  public void onDyad(Melody phrase, long time)
  {
  }

  @Override
  public void onChord(Melody phrase, long time)
  {
  }

  @Override
  public void onTrackFlush(Phrase phrase, long time)
  {
  }

  @Override
  public void onNoteOn(int pitch, int velocity, long time)
  {
  }

  @Override
  public void onNoteOff(int pitch, long time)
  {
  }

  @Override
  public void onActiveSensing()
  {
  }

  @Override
  public void onControlChange(int controller, int value)
  {
  }

  @Override
  public void onFloatParameter(String name, float value)
  {
  }

  @Override
  public void onObjectParameter(String name, Object value)
  {
    // On changeCtor, moves this listener from the old continuator to the one in value, which must
    // be an AbstractContinuator.
    if (name.equalsIgnoreCase("changeCtor"))
    {
      continuator.removeListener(this);
      continuator = (AbstractContinuator) value;
      continuator.addListener(this);
    }
  }

  /**
   * Returns the user currently selected in the user list.
   */
  public User getSelectedInput()
  {
    return getInputListPanel().getSelectedUser();
  }

  /**
   * Creates a PolyphonicContinuator on the first call and registers this controller with
   * addListener, matching the remove-and-add swap in onObjectParameter.
   */
  public AbstractContinuator getContinuator()
  {
    if (continuator == null)
    {
      continuator = new PolyphonicContinuator();
      continuator.addListener(this);
    }
    return continuator;
  }


}
