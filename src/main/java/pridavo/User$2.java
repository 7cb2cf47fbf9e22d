/*
 * Orders session folder names by plain case-sensitive String.compareTo, so the names sort
 * character by character as text.
 */
package pridavo;

import java.util.Comparator;

class User$2 implements Comparator {

    final User user;


     User$2(User user) {
   
        this.user = user;
        
    }
    
	public int compareNames(String s1, String s2) {
		return s1.compareTo(s2);
	}


	public int compare(Object o1, Object o2) {
		return this.compareNames((String) o1, (String) o2);
	}

}
