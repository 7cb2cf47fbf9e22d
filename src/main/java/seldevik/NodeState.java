package seldevik;

import java.awt.Color;

/**
 * Role of a graph node found by VariableOrderModel.classifyNodes, with the colour the viewpoint
 * list shows it in.
 */
public enum NodeState {
	UNKNOWN(Color.GRAY), NORMAL(Color.BLACK), IN_CYCLE(Color.RED), START_CYCLE(Color.MAGENTA),
	TO_CYCLE(Color.PINK), IN_DEADEND(Color.BLUE), END_DEADEND(Color.CYAN), IN_ISTHMUS(Color.ORANGE),
	START_ISTHMUS(Color.YELLOW), END_ISTHMUS(Color.GREEN);

	private final Color color;

	NodeState(Color color) {
		this.color = color;
	}

	public Color getColor() {
		return color;
	}
}
