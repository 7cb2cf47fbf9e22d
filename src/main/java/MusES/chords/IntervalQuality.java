/*
 * Lists interval qualities and the no/yes flags, with static groups of the values allowed for each
 * interval kind and a list of chord type and alteration names. Each check is a linear search:
 * groups compare with equals, and type names compare without regard to case. A null argument makes
 * every check return false.
 */
package MusES.chords;

public enum IntervalQuality {

	min, maj,
	perf, aug,
	dim,
	
	/**
	 * Used as on/off flags; no also starts every group below, so every kind of interval may be
	 * absent.
	 */
	no, yes
	
	;


	// names of chord types and alterations
	public static String[] typeNames = 
		new String[]{
			"noRoot",	
			"no3",
			"min",
			"no5",
			"dim5",
			"aug5",
			"dim5",
			"6",

			"no7",
			"7",
			"min7",
			"maj7",
			"dim7",
			"no9",
			"9",
			"aug9",
			"dim9",
			"no11",
			"11",
			"aug11",
			"dim11",
			"no13",
			"13",
			"aug13",
			"dim13",		
			"dim",
			"halfdim",
			"halfdim7",
			"sus4"

	};

	static IntervalQuality[] yesNoValues 	= new IntervalQuality[]{no, yes};		

	static IntervalQuality[] minMajThirds 	= new IntervalQuality[]{no, min, maj};		
	/**
	 * Holds the same values as fourthsDimPerfAug, so isFifthQuality and isFourthQuality accept
	 * exactly the same qualities.
	 */
	static IntervalQuality[] fifthsDimPerfAug = new IntervalQuality[]{no, dim, perf, aug};						
	static IntervalQuality[] thirdsDimMinMaj = new IntervalQuality[]{no, dim, min, maj};
	static IntervalQuality[] fourthsDimPerfAug = new IntervalQuality[]{no, dim, perf, aug};
	static IntervalQuality[] perfAugFifths = new IntervalQuality[]{no, perf, aug};
	
	
	static IntervalQuality[] dimPerfFifths = new IntervalQuality[]{no, dim, perf};
	

	/**
	 * True only for no and yes.
	 */
	public static boolean isFlag(IntervalQuality q) {
		return containsObject(yesNoValues, q);
	}
	
	public static boolean isMinorOrMajorThird(IntervalQuality q) {
		return containsObject(minMajThirds, q);
	}
	public static boolean isFifthQuality(IntervalQuality q) {
		return containsObject(fifthsDimPerfAug, q);
	}
	public static boolean isThirdQuality(IntervalQuality q) {
		return containsObject(thirdsDimMinMaj, q);
	}
	public static boolean isFourthQuality(IntervalQuality q) {
		return containsObject(fourthsDimPerfAug, q);
	}	
	public static boolean isPerfAugFifth(IntervalQuality q) {
		return containsObject(perfAugFifths, q);
	}
	public static boolean isDimPerfFifth(IntervalQuality q) {
		return containsObject(dimPerfFifths, q);
	}
	
	/**
	 * For example "MAJ7" and "maj7" both match; the repeated "dim5" entry does not change the
	 * result.
	 */
	public static boolean isTypeName(String s) {
		return containsStringIgnoreCase(typeNames, s);		
	}

	static boolean containsObject(Object[] list, Object q) {
		for (Object s : list) {
			// Each element is the receiver, so a null q never matches and the method returns
			// false.
			if (s.equals(q)) return true;
		}
		return false;
		
	}
	static boolean containsStringIgnoreCase(String[] list, String q) {
		for (String s : list) {
			if (s.equalsIgnoreCase(q)) return true;
		}
		return false;
		
	}


}
