/*
 * Hands out one Random per name, created on first request and kept for the life of the class, and
 * the shared default for a null name; randomInt draws from [0, range) of the chosen source.
 */
package seldevik;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * System-wide named sources of randomness. A null name gives the default source.
 */
public class NamedRandom {

	public static Random defaultRandom = new Random();
	public static Map<String, Random> namedRandoms = new HashMap<String, Random>();
	/**
	 * The same name always returns the same instance, so callers that share a name share one
	 * sequence.
	 */
	public static Random getRandom(String rngName){
		if(rngName == null){
			return defaultRandom;
		}
		if(namedRandoms.containsKey(rngName)) {
			return namedRandoms.get(rngName);
		}
		else{
			Random res = new Random();
			namedRandoms.put(rngName, res);
			return res;
		}
	}
	
	public static int randomInt(String rndName, int range){
		return getRandom(rndName).nextInt(range);
	}
	public static int randomInt(int range){
		return randomInt(null, range);
	}
}
