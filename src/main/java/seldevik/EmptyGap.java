package seldevik;

/** An empty span of a given length, shown in milliseconds.
 */
public class EmptyGap extends GmnElement{

	float length;
	
	public EmptyGap(float length) {
		this.length=length;
	}
	
	public String toString() {
		// length is scaled by 500 and truncated by the int cast. For example, 1.5 shows as
		// empty*750ms.
		return "empty*"+(int)(500*length)+"ms";
	}
	
	
	
}
