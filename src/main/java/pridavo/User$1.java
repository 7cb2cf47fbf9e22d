/*
 * Orders users by name using String.compareTo, which is case-sensitive, so uppercase letters sort
 * before lowercase ones.
 */
package pridavo;

import java.util.Comparator;

final class User$1 implements Comparator {
	public int compareUsers(User o1, User o2) {
		return o1.getName().compareTo(o2.getName());
	}

	public int compare(Object o1, Object o2) {
		return this.compareUsers((User) o1, (User) o2);
	}
}
