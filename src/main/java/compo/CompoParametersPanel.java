/*
 * Builds a Swing panel that shows and edits three settings of a Compositor: the maximum order, the
 * rest duration and whether a piece should end with a conclusion. Both constructors lay out the
 * widgets through lazy getters that create each sub-panel, button and checkbox once. Only the
 * one-argument constructor binds a Compositor and copies its current values into the labels and
 * checkbox. The button and checkbox listeners then write straight into that bound compositor and
 * update the matching label. The handlers read the compositor field, so a Compositor must be bound
 * before any click.
 */
package compo;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <p>
 * 概要   このクラスはCompositorのパラメータ(最大次数、休符の長さ、結論で終わるかどうか)を調整するパネルです。
 *
 */
public class CompoParametersPanel extends JPanel {
    /**
     * Created in initLayout rather than in getMaxOrderPanel, so it must exist before
     * getMaxOrderPanel is first called. updateFrom and the max-order buttons rewrite its text.
     */
    JLabel maxOrderLabel = null;
    private JPanel maxOrderPanel = null;
    private JButton maxOrderIncrease = null;
    private JButton maxOrderDecrease = null;
    private JPanel restDurPanel = null;
    /**
     * Created inside getRestDurPanel, unlike maxOrderLabel. It shows the rest duration as float
     * text, for example "3.0".
     */
    JLabel restDurLabel = null;
    private JButton restDurIncrease = null;
    private JButton restDurDecrease = null;
	/**
	 * Set only by updateFrom. Every button and checkbox handler reads it.
	 */
	Compositor compositor;
	JCheckBox shouldEndBox = null;

    
    /**
     * コンストラクタ。
     * 
     */
    public CompoParametersPanel() {
        super();  // 親クラスのコンストラクタを呼び出す。
        initLayout();  // レイアウトするメソッドを呼び出す。
    }
    
    public CompoParametersPanel( Compositor compositor) {
    	this();
    	updateFrom( compositor);
    }
    
    /**
     * compositorを保持し、その値を表示に反映させる
     * @param compositor
     */
    private void updateFrom(Compositor compositor) {
    	this.compositor = compositor;
    	maxOrderLabel.setText( compositor.getMaxOrder() + "" );
    	restDurLabel.setText( compositor.getRestDuration() + "" );
    	getShouldEndBox().setSelected( compositor.isShouldEnd() );
	}

	/**
     * パネルのレイアウトを行う。
     */
    private void initLayout() {
    	// The outer grid is one column: the max-order group in row 0, the rest-duration group in
    	// row 1 and the checkbox in row 3.
    	GridBagConstraints gridBagConstraints14 = new GridBagConstraints();
    	gridBagConstraints14.gridx = 0;
    	gridBagConstraints14.gridy = 3;
    	GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
        GridBagConstraints gridBagConstraints5 = new GridBagConstraints();
        GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
        gridBagConstraints5.gridx = 0;
        gridBagConstraints5.gridy = 1;
        gridBagConstraints4.gridx = 2;  // gridx = 2のGridBagConstraintsを作成。
        gridBagConstraints4.gridy = 0;  // gridy = 0のGridBagConstraintsを作成。
        gridBagConstraints1.gridx = 0;
        gridBagConstraints1.gridy = 0;
        // This must happen before getMaxOrderPanel runs below, because that method adds this label
        // to its panel.
        maxOrderLabel = new JLabel();  // 最大次数のラベルを作成。
        // Placeholder text that matches the Compositor's default max order of 2. updateFrom
        // replaces it when a compositor is bound.
        maxOrderLabel.setText("2");
        maxOrderLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);  // ラベラルの表示位置を中央揃えに設定。
        maxOrderLabel.setPreferredSize(new Dimension(30, 16));  // 大きさを固定。
        this.setSize(210, 176);  // パネルの大きさを設定。
        this.setLayout(new GridBagLayout());  // パネルのLayoutManagerをGridBagLayputに設定。
        this.setBorder(BorderFactory.createTitledBorder(null, "Compo parameters", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", java.awt.Font.BOLD, 12), new java.awt.Color(51, 51, 51)));
        this.add(this.getMaxOrderPanel(), gridBagConstraints1);  // マックスオーダパネルを登録。
        this.add(this.getRestDurPanel(), gridBagConstraints5);  // レストデュレーションパネルを登録。
        this.add(this.getShouldEndBox(), gridBagConstraints14);
    }

    /**
     * 最大次数のパネルを返す。
     */
    private JPanel getMaxOrderPanel() {
    	if (maxOrderPanel == null) {
    		// Inside the group, everything sits in row 1: the decrease button at x=0, the label at
    		// x=2 and the increase button at x=3. The label's weightx of 1.0 gives it all spare
    		// width, which pushes the buttons to the edges.
    		GridBagConstraints gridBagConstraints = new GridBagConstraints();
    		gridBagConstraints.gridx = 0;
    		gridBagConstraints.gridy = 1;
    		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    		gridBagConstraints1.gridx = 3;
    		gridBagConstraints1.gridy = 1;
    		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    		gridBagConstraints2.gridx = 2;
    		gridBagConstraints2.weightx = 1.0D;
    		gridBagConstraints2.gridy = 1;
    		maxOrderPanel = new JPanel();
    		maxOrderPanel.setLayout(new GridBagLayout());
    		maxOrderPanel.setBorder(BorderFactory.createTitledBorder(null, "Max order", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", java.awt.Font.BOLD, 12), new java.awt.Color(51, 51, 51)));
    		maxOrderPanel.add(maxOrderLabel, gridBagConstraints2);
    		maxOrderPanel.add(getMaxOrderIncrease(), gridBagConstraints1);
    		maxOrderPanel.add(getMaxOrderDecrease(), gridBagConstraints);
    	}
    	return maxOrderPanel;
    }
    
    /**
     *　最大次数を増加させるボタン
     */
    private JButton getMaxOrderIncrease() {
    	if (maxOrderIncrease == null) {
    		maxOrderIncrease = new JButton();
    		maxOrderIncrease.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    		maxOrderIncrease.setIcon(new ImageIcon( getClass().getResource( "/Miror/images/plus-8.png")));
    		maxOrderIncrease.setPreferredSize(new Dimension(25, 25));  // 増加、減少ボタンの大きさを設定。
    		maxOrderIncrease.setMaximumSize(new Dimension(25, 25));  // 増加、減少ボタンの大きさを設定。
    		// No upper bound is applied. Each click adds one to the compositor's current value,
    		// not to the label text, so the two stay in step even if the compositor changed
    		// elsewhere.
    		maxOrderIncrease.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				int value = compositor.getMaxOrder();
				compositor.setMaxOrder( value + 1);
				maxOrderLabel.setText( (value + 1) + "");
			}
    			
    		});
    	}
    	return maxOrderIncrease;
    }
    
    /**
     *　最大次数を減少させるボタン
     */
    private JButton getMaxOrderDecrease() {
    	if (maxOrderDecrease == null) {
    		maxOrderDecrease = new JButton();
    		maxOrderDecrease.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    		maxOrderDecrease.setIcon(new ImageIcon(getClass().getResource("/Miror/images/minus-8.png")));
    		maxOrderDecrease.setPreferredSize(new Dimension(25, 25));  // 増加、減少ボタンの大きさを設定。
    		maxOrderDecrease.setMaximumSize(new Dimension(25, 25));  // 増加、減少ボタンの大きさを設定。
    		// Reads the current order from the compositor, lowers it by one and mirrors the new
    		// value in the label.
    		maxOrderDecrease.addActionListener(new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e) {
				int value = compositor.getMaxOrder();
				// The order never goes below 1. For example, 2 becomes 1 after one click, and
				// further clicks leave it at 1 without touching the compositor.
				if( value == 1 ) return;
				compositor.setMaxOrder( value - 1);
				maxOrderLabel.setText( (value - 1) + "");
			}
    		});
    	}
    	return maxOrderDecrease;
    }
    
    /**
     * 休符の長さのパネルを返す。
     */
    private JPanel getRestDurPanel() {
    	if (restDurPanel == null) {
    		// Same three-cell layout as the max-order group: decrease at x=0, the stretching label
    		// at x=2 and increase at x=3.
    		GridBagConstraints gridBagConstraints = new GridBagConstraints();
    		gridBagConstraints.gridx = 0;
    		gridBagConstraints.gridy = 1;
    		GridBagConstraints gridBagConstraints1 = new GridBagConstraints();
    		gridBagConstraints1.gridx = 3;
    		gridBagConstraints1.gridy = 1;
    		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
    		gridBagConstraints2.gridx = 2;
    		gridBagConstraints2.weightx = 1.0D;
    		gridBagConstraints2.gridy = 1;
    		restDurLabel = new JLabel();  // 休符の長さのラベルを作成。
    		restDurLabel.setPreferredSize(new Dimension(30, 16));  // 大きさを固定。
    		// Shown as "2" until updateFrom writes the compositor's float value, for example
    		// "2.0".
    		restDurLabel.setText("2");
    		restDurLabel.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);  // ラベラルの表示位置を中央揃えに設定。
    		restDurPanel = new JPanel();
    		restDurPanel.setLayout(new GridBagLayout());
    		restDurPanel.setBorder(BorderFactory.createTitledBorder(null, "Rest dur", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Dialog", java.awt.Font.BOLD, 12), new java.awt.Color(51, 51, 51)));
    		restDurPanel.add(restDurLabel, gridBagConstraints2);
    		restDurPanel.add(getRestDurIncrease(), gridBagConstraints1);
    		restDurPanel.add(getRestDurDecrease(), gridBagConstraints);
    	}
    	return restDurPanel;
    }
    
    /**
     * 休符の長さを増加させるボタン
     */
    private JButton getRestDurIncrease() {
    	if (restDurIncrease == null) {
    		restDurIncrease = new JButton();
    		restDurIncrease.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    		restDurIncrease.setPreferredSize(new Dimension(25, 25)); // 増加、減少ボタンの大きさを設定。
    		restDurIncrease.setIcon(new ImageIcon(getClass().getResource("/Miror/images/plus-8.png")));
    		restDurIncrease.setMaximumSize(new Dimension(25, 25));  // 増加、減少ボタンの大きさを設定。
    		restDurIncrease.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The value is a float, so the label shows float text. For example, 2.0 becomes
				// 3.0 and the label reads "3.0".
				float value = compositor.getRestDuration();
				compositor.setRestDuration( (float) (value + 1));
				restDurLabel.setText( (value + 1) + "");
			}
    			
    		});
    	}
    	return restDurIncrease;
    }
    
    /**
     *　休符の長さを減少させるボタン
     */
    private JButton getRestDurDecrease() {
    	if (restDurDecrease == null) {
    		restDurDecrease = new JButton();
    		restDurDecrease.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
    		restDurDecrease.setPreferredSize(new Dimension(25, 25));  // 増加、減少ボタンの大きさを設定。
    		restDurDecrease.setIcon(new ImageIcon(getClass().getResource("/Miror/images/minus-8.png")));
    		restDurDecrease.setMaximumSize(new Dimension(25, 25));  // 増加、減少ボタンの大きさを設定。
    		restDurDecrease.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				float value = compositor.getRestDuration();
				// Values at or below 1.0 stop the decrease. For example, 3.0 goes to 2.0 and then
				// 1.0, and after that clicks do nothing.
				if( value <= 1.0f ) return;
				compositor.setRestDuration( (float) (value - 1));
				restDurLabel.setText( (value - 1) + "");
			}
    			
		});
    	}
    	return restDurDecrease;
    }
    
    /**
     * このパネルを独立したウィンドウに配置するメソッド。
     */
    public JFrame createFrame() {
      	 JFrame frame = new JFrame("Compositor Parameters");  // フレームを作成。
        frame.getContentPane().add(this);  // このパネルをフレームにセットする。
        frame.setSize(261, 176);  // ウィンドウの大きさを設定。
        frame.setResizable(false);  // ウィンドウをリサイズできないようにする。
        return frame;
    }
    
	/**
	 * Lazily creates the checkbox, selected by default to match Compositor.shouldEnd. Each user
	 * toggle pushes the new state to the compositor through setShouldEnd, which also fires the
	 * "shouldEnd" parameter notification.
	 */
	private JCheckBox getShouldEndBox() {
		if (shouldEndBox == null) {
			shouldEndBox = new JCheckBox();
			shouldEndBox.setText("should end by conclusion");
			shouldEndBox.setSelected(true);
			shouldEndBox.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					compositor.setShouldEnd( shouldEndBox.isSelected() );
				}
			});

		}
		return shouldEndBox;
	}
}
