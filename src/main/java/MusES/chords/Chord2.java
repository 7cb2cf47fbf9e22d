package MusES.chords;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import seldevik.BeatSpan;
import seldevik.Pitch;
import seldevik.PosAnnot;
import seldevik.Scale;

/**
* A chord described by a root pitch and the quality of each of its seven
* structural degrees: root, 3rd, 5th, 7th, 9th, 11th and 13th.
*<p>
* Each degree holds an IntervalQuality: no (the degree is absent), yes
* (root present), or minor, major, diminished, augmented or perfect.
*<p>
* A chord can be built from a structure, from keywords such as "min 7" or
* "maj7 no5", or from a list of tones, and renders back to keywords.
*/
public class Chord2{
	
	/**
	 * Shorthands for the interval qualities
	 */
	private static IntervalQuality NO = IntervalQuality.no;
	private static IntervalQuality YES = IntervalQuality.yes;
	private static IntervalQuality MINOR = IntervalQuality.min;
	private static IntervalQuality MAJOR = IntervalQuality.maj;
	private static IntervalQuality DIMINISHED = IntervalQuality.dim;
	private static IntervalQuality AUGMENTED = IntervalQuality.aug;
	private static IntervalQuality PERFECT = IntervalQuality.perf;
	
	/**
	 * Instance variables:
	 * * root = Pitch, organizing abstraction
	 * * bass = String indicating specific note lowest in register that is
	 *   played or written as fragment
	 * * structure= IntervalQuality[7], the structure of the chord
	 * * keywords= list of english words indicating chord-scale structure
	 * * chordTones= the pitches of the chord, computed from the structure
	 * * positions= list of PosAnnot positions that this is found in
	 * * scale-intrinsic qualities are not represented here, 
	 *   like scale degree. Use seldevik.PosAnnot!
	 */
	private Pitch root;
	private List<String> keywords;
	private IntervalQuality[] structure;
	private List<Pitch> chordTones = new ArrayList<Pitch>();
	private List<PosAnnot> positions;
	private String bass;

    /**
     * Builds a chord from the quality of each degree. Qualities that are not
     * valid for their degree are reported on standard output but kept.
     *@ param root Pitch, the organizing tone
     *@ param rootStructure quality of the root
     *@ param thirdStructure quality of the 3rd
     *@ param fifthStructure quality of the 5th
     *@ param seventhStructure quality of the 7th
     *@ param ninthStructure quality of the 9th
     *@ param eleventhStructure quality of the 11th
     *@ param thirteenthStructure quality of the 13th
     */
	private Chord2(Pitch root, 
			IntervalQuality rootStructure, 
			IntervalQuality thirdStructure,
			IntervalQuality fifthStructure,
			IntervalQuality seventhStructure,
			IntervalQuality ninthStructure,
			IntervalQuality eleventhStructure,
			IntervalQuality thirteenthStructure){
		this.root = root;
		structure = new IntervalQuality[7];
		
		if (!IntervalQuality.isFlag(rootStructure))
			System.out.println("invalid root chord structure: " + rootStructure);
		if (!IntervalQuality.isMinorOrMajorThird(thirdStructure))
			System.out.println("invalid 3rd chord structure: " + thirdStructure);
		if (!IntervalQuality.isFifthQuality(fifthStructure))
			System.out.println("invalid 5th chord structure: " + fifthStructure);
		if (!IntervalQuality.isThirdQuality(seventhStructure))
			System.out.println("invalid 7th chord structure: " + seventhStructure);
		if (!IntervalQuality.isFourthQuality(ninthStructure))
			System.out.println("invalid 9th chord structure: " + ninthStructure);
		if (!IntervalQuality.isPerfAugFifth(eleventhStructure))
			System.out.println("invalid 11th chord structure: " + eleventhStructure);
		if (!IntervalQuality.isDimPerfFifth(thirteenthStructure))
			System.out.println("invalid 13th chord structure: " + thirteenthStructure);
		
		structure[0] = rootStructure;
		structure[1] = thirdStructure;
		structure[2] = fifthStructure;
		structure[3] = seventhStructure;
		structure[4] = ninthStructure;
		structure[5] = eleventhStructure;
		structure[6] = thirteenthStructure;
	}
	
	/**
	 * Primary constructor
	 */
	public Chord2(Pitch root, IntervalQuality[] structure) {
		// The array needs at least seven entries; entries past the seventh are ignored.
		this(root, structure[0], structure[1], structure[2], structure[3], structure[4],
				structure[5], structure[6]);
	}
	
	/**
	 * Called with a single string, the root Pitch set first, followed by 
	 * keywords
	 * 
	 * @param words e.g.  "C min 7"
	 */
	public Chord2(String words){
		List<String> keywords = splitWords(words);
		// The first word is the root; an empty or all-whitespace string throws here. The root is
		// then removed so it is not read as a keyword.
		root = Pitch.parsePitch(keywords.get(0).toString());
		keywords.remove(0);
		structure = keywordsToStructure(keywords);
		this.keywords = structureToKeywords(structure);
	}
	
	/**
	 * Constructor with a root and a string of space separated keywords:
	 * "7 maj7"
	 * @param root as the organizing tone
	 * @param keywords the keywords describing the chord structure
	 */
	public Chord2(Pitch root, String keywords) {	//construct w keywords
		this.root = root;
		structure = keywordsToStructure(splitWords(keywords));
		this.keywords = structureToKeywords(structure);
	}
	
	/**
	 * The given list is kept as the chord tones and is not checked against the structure; later
	 * changes to it show through. fromTones passes in a fresh copy.
	 */
	public Chord2(Pitch root2, List<Pitch> chordTones2) {
		root = root2;
		chordTones = chordTones2;
		structure = tonesToStructure(chordTones2, root2);
		keywords = structureToKeywords(structure);
	}
	
	/**
	 * Parses a space separated list of pitches; the first one is taken as 
	 * the root.
	 * 
	 * @param ToneStrings the pitches as a string
	 * @return the chord made of these tones
	 */
	public static Chord2 parse(String ToneStrings){
		List<Pitch> tones = new ArrayList<Pitch>();
		for (String s : splitWords(ToneStrings))
			tones.add(Pitch.parsePitch(s));
		return fromTones(tones);
	}
	
	/**
	 * From a series of tones, take the first as root and return a Chord object
	 * @param tones the chord tones, root first
	 * @return Chord
	 */
	public static Chord2 fromTones(List<Pitch> tones){
		// An empty list throws here. The copy keeps the caller's list separate from the chord.
		Pitch root = tones.get(0);
		List<Pitch> chordTones = new ArrayList<Pitch>(tones);
		return new Chord2(root, chordTones);
	}
	
	public Pitch getRoot(){
		return root;
	}
	
	public List<String> getKeywords(){
		// The constructors that take a structure leave keywords null, so they are derived on first
		// request.
		if (keywords == null)
			keywords = structureToKeywords(structure);
		return keywords;
	}
	
	/**
	 * Only the root and structure carry over; tones, keywords and positions are rebuilt on demand.
	 */
	public Chord2 copy(){
		return new Chord2(root, copyStructure());
	}
	
    /**
     * split a string on whitespace, dropping empty words
     * @param keywords space delimited words
     * @return the words
     */
	private static List<String> splitWords(String keywords){
		List<String> rtn = new ArrayList<String>();
		// Splitting on each single whitespace character leaves empty words between runs of spaces;
		// they are dropped below.
		for (String word : keywords.split("[ \\t\\n\\x0B\\f\\r]")){
			if (!word.isEmpty())
				rtn.add(word.trim());
		}
		return rtn;
	}

    /**
     * Create or return the set of tones that comprise the chord.
     */
	public List<Pitch> getChordTones(){
		// The keyword and structure constructors leave this list empty, so it is filled on first
		// use. A structure with no degrees yields an empty list and is recomputed on every call.
		if (chordTones.size()==0)
			computeChordTones();
		return chordTones;
	}
	
	/**
	 * The index is a position in the tone list, not a degree slot. Absent degrees shift later
	 * tones down, so index 2 of a chord with no 3rd but a 7th is its 7th. An index past the last
	 * tone throws.
	 */
	public Pitch getChordTone(int chordDegree){
		return getChordTones().get(chordDegree);
	}
	
	/**
	 * This returns the array itself. Writing into it changes the chord's equality and hash, but
	 * not keywords or tones already computed.
	 */
	public IntervalQuality[] getStructure() {
		return structure;
	}
	
	private IntervalQuality[] copyStructure(){
		// A fresh array, so a copy or re-rooted chord cannot alter this chord's degrees.
		return structure.clone();
	}

    /**
     * Joins the keywords with spaces
     */
	public String joinKeywords(){
		StringBuffer sb= new StringBuffer();
		for (String keyword : getKeywords())
			sb.append(keyword + " ");
		// trim drops the trailing space. With no keywords the result is an empty string, and
		// format then prints the root alone.
		return sb.toString().trim();
	}

	/**
	 * Renders the root and the keywords, without the bass
	 */
	@Override
	public String toString(){
		return format(false);
	}
	
	/**
	 * Render to English.  Optionally include a bass phrase in the rendering of
	 *  this object.
	 * @param bassOn render and return bass if cared about
	 * @return pretty phrase of the chord object
	 */
	public String format(boolean bassOn){
		StringBuffer sb = new StringBuffer();
		sb.append(root.toString());
		String suffix = joinKeywords();
		if (!suffix.isEmpty())
			sb.append(" " + suffix);
		// The bass follows a backslash, and is added only when requested and non-empty.
		if (bassOn && bass != null && !bass.isEmpty())
			sb.append("\\" + bass);
		return sb.toString();
	}
	
	/**
	 * @return String of the constituent chord tones, separated by spaces
	 */
	public String tonesString(){
		String s = "";
		for (Pitch tone : getChordTones())
			s += " " + tone.toString();
		return s.trim();
	}
	
	/**
	 * Rebuilds the chord tones from the structure, degree by degree
	 */
	private void computeChordTones(){
		chordTones = new ArrayList<Pitch>();
		addRootTone();
		addThirdTone();
		addFifthTone();
		addSeventhTone();
		addNinthTone();
		addEleventhTone();
		addThirteenthTone();
	}
	
    /**
     * The rules for producing common chord phrases from specific internal tone
     * sources.
     *@ param structure the 7 element structure specific chord tone sources
     * to study.
     *@ return string keywords that describe the 'structure' variable
     */
	private List<String> structureToKeywords(IntervalQuality[] structure) {
		// Keywords are added degree by degree. Higher extensions then remove the lower keywords
		// they imply, and the special shapes at the end discard everything built so far, so
		// reordering these blocks changes the output. A minor 7th plus a perfect 9th first adds
		// "7" and "9", then drops "7", giving ["9"].
		List<String> keywords = new ArrayList<String>();
		
		if (structure[0]==NO)
			keywords.add("noRoot");
		
		// A missing 3rd reads as sus4 only when the 11th is perfect; otherwise it reads as no3.
		if (structure[1]==NO){
			if (structure[5]==PERFECT)
				keywords.add("sus4");
			else
			    keywords.add("no3");
		}
		
		if (structure[1]==MINOR)
			keywords.add("min");
		
		if (structure[2]==NO)
			keywords.add("no5"); 
		
		if (structure[2]==DIMINISHED)
			keywords.add("dim5"); 
		
		if (structure[2]==AUGMENTED)
			keywords.add("aug5"); 
		
		if (structure[3]==MINOR)
			keywords.add("7"); 
		
		if (structure[3]==MAJOR)
			keywords.add("maj7");
		
		if (structure[3]==DIMINISHED)
			keywords.add("dim7"); 
		
		if (structure[4]==PERFECT)
			keywords.add("9"); 
		
		if (structure[4]==DIMINISHED)
			keywords.add("dim9"); 
		
		if (structure[4]==AUGMENTED)
			keywords.add("aug9"); 
		
		// a 9th without a 7th is marked no7
		if ((structure[4]!=NO) & (structure[3]==NO))
			keywords.add("no7"); 
		
		if ((structure[4]!=NO) & (hasKeyword(keywords,"7")))
			keywords.remove("7"); 
		
		if (structure[5]==PERFECT)
			keywords.add("11"); 
		
		if (structure[5]==AUGMENTED)
			keywords.add("aug11");
		
		if ((structure[5]!=NO) & (structure[3]==NO))
			keywords.add("no7"); 
		
		if ((structure[5]!=NO) & (structure[4]==NO))
			keywords.add("no9"); 
	
		if ((structure[5]!=NO) & hasKeyword(keywords,"7"))
			keywords.remove("7"); 
		
		if ((structure[5]!=NO) & hasKeyword(keywords,"9"))
			keywords.remove("9"); 
		
		if (structure[6]==PERFECT)
			keywords.add("13"); 
		
		if (structure[6]==DIMINISHED)
			keywords.add("dim13"); 
		
		if ((structure[6]!=NO) && (structure[3].equals(NO)) && 
			((!hasKeyword(keywords, "no7")))){
			keywords.add("no7");}
		
		if ((structure[6]!=NO) & (structure[4].equals(NO)))
			keywords.add("no9"); 
		
		if ((structure[6]!=NO) & (structure[5]==NO))
			keywords.add("no11"); 
	
		if ((structure[6]!=NO) & hasKeyword(keywords, "7"))
			keywords.remove("7"); 
		
		if ((structure[6]!= NO) & hasKeyword(keywords, "9"))
			keywords.remove("9"); 
		
		if ((structure[6]!=NO) & hasKeyword(keywords, "11"))
			keywords.remove("11"); 
		
		// here are the special ones
    	if ((structure[0]==YES) & (structure[1]==MINOR) 
    	 & (structure[2]==DIMINISHED) & (structure[3]==DIMINISHED) 
    	 & (structure[4]==NO) & (structure[5]==NO) & (structure[6]==NO)){
    		// Each special shape clears the list, so only the last matching shape survives. The
    		// shapes tested here never overlap one another.
    		keywords.clear();
    		keywords.add("dim");
    	}
    	if ((structure[0]==YES) & (structure[1]==MINOR) 
    	 & (structure[2]==DIMINISHED) 
    	 & (structure[3]==MINOR || structure[3]==NO)
     	 & (structure[4]==NO) & (structure[5]==NO) & (structure[6]==NO)){
    		keywords.clear();
    		keywords.add("halfdim");
    	}

    	if (matchesStructure(YES, MAJOR, PERFECT, NO, NO, NO, PERFECT)){
    		keywords.clear();
    		keywords.add("6");}

    	if (matchesStructure(YES, MINOR, PERFECT, NO, NO, NO, PERFECT)){
    		keywords.clear();
    		// "min 6" and "sus4 7" are single list entries that contain a space; joinKeywords
    		// still yields the same text.
    		keywords.add("min 6");}
    	
    	if (matchesStructure(YES, NO, PERFECT, NO, NO, PERFECT, NO)){
    		keywords.clear();
    		keywords.add("sus4");}
    	
    	if (matchesStructure(YES, NO, PERFECT, MINOR, NO, PERFECT, NO)){
    		keywords.clear();
    		keywords.add("sus4 7");}

    	return keywords;
	}
	
    /**
     * Whether this chord's structure equals the given qualities, degree by
     * degree
     *@ param rootStructure
     *@ param thirdStructure
     *@ param fifthStructure
     *@ param seventhStructure
     *@ param ninthStructure
     *@ param eleventhStructure
     *@ param thirteenthStructure
     */
	private boolean matchesStructure(IntervalQuality rootStructure, IntervalQuality thirdStructure,
			IntervalQuality fifthStructure, IntervalQuality seventhStructure, 
			IntervalQuality ninthStructure,
			IntervalQuality eleventhStructure,
			IntervalQuality thirteenthStructure){
		return (structure[0] == rootStructure) 
    		 & (structure[1] == thirdStructure)
    		 & (structure[2] == fifthStructure)
    		 & (structure[3] == seventhStructure)
    		 & (structure[4] == ninthStructure)
    		 & (structure[5] == eleventhStructure)
    		 & (structure[6] == thirteenthStructure);
	}
	
    /**
     * Whether the keyword is in the list, ignoring case
     *@ param keywords the list to search
     *@ param keyword the keyword to find
     */
	private boolean hasKeyword(List<String> keywords, String keyword){
		for (String ckeyword : keywords){
			if (ckeyword.equalsIgnoreCase(keyword))
				return true;
		}
		return false;
	}
	
	/**
	 * Convert keywords to the structural representation of the chord.
	 * Invalid keywords are reported on standard error.
	 * 
	 *@ param keywords chord keywords, case ignored
	 * @return Array of length 7, one quality per degree. Assumes major triad.
	 */
	private IntervalQuality[] keywordsToStructure(List<String> keywords){
		// Validation only reports problems; parsing goes on with the same list.
		validateKeywords(keywords);
		IntervalQuality[] structure = new IntervalQuality[7];
		
		// initially everyone is a no
		for (int i=0; i<7; i++)
			structure[i] = IntervalQuality.no;
		
		// With no keywords the result is a major triad: root, major 3rd and perfect 5th, with no
		// further degrees. That renders back to no keywords, so "C" alone prints as "C".
		if (hasKeyword(keywords,"noRoot"))
			structure[0] = NO;
		else
			structure[0] = YES;
		
		// sus4 drops the 3rd here and the 9th below, and makes the 11th perfect. That exact
		// structure renders back as the single keyword "sus4".
		if (hasKeyword(keywords, "no3") || hasKeyword(keywords,"sus4"))
			structure[1] = NO;
		else if (hasKeyword(keywords,"min") || hasKeyword(keywords,"min7"))
			structure[1] = MINOR;
		else
			structure[1] = MAJOR;
		
		if (hasKeyword(keywords,"no5"))
			structure[2] = NO;
		else if (hasKeyword(keywords,"dim5"))
			structure[2] = DIMINISHED;
		else if (hasKeyword(keywords,"aug5"))
			structure[2] = AUGMENTED;
		else
			structure[2] = PERFECT;
		
		// 6 turns off the 7th, 9th and 11th and sets the 13th perfect. That renders back as "6",
		// or as "min 6" with a minor 3rd.
		if (hasKeyword(keywords, "no7") || hasKeyword(keywords, "6"))
			structure[3] = NO;
		else if (hasKeyword(keywords, "7") || hasKeyword(keywords, "min7"))
			structure[3] = MINOR;
		else if (hasKeyword(keywords,"maj7"))
			structure[3] = MAJOR;
		else if (hasKeyword(keywords,"dim7"))
			structure[3] = DIMINISHED;
		
		
		if (hasKeyword(keywords, "no9") || hasKeyword(keywords,"sus4") 
		 						   || hasKeyword(keywords, "6"))
			structure[4] = NO;
		else if (hasKeyword(keywords,"9"))
			structure[4] = PERFECT;
		else if (hasKeyword(keywords,"dim9"))
			structure[4] = DIMINISHED;
		else if (hasKeyword(keywords, "aug9"))
			structure[4] = AUGMENTED;
		
		if (hasKeyword(keywords,"no11") || hasKeyword(keywords, "6"))
			structure[5] = NO;
		else if (hasKeyword(keywords,"11") || hasKeyword(keywords, "sus4"))
			structure[5] = PERFECT;
		else if (hasKeyword(keywords, "aug11"))
			structure[5] = AUGMENTED;
		
		if (hasKeyword(keywords, "no13"))
			structure[6] = NO;
		else if (hasKeyword(keywords, "13") || hasKeyword(keywords, "6"))
			structure[6]= PERFECT;
		else if (hasKeyword(keywords, "dim13"))
			structure[6] = DIMINISHED;
		
		// A 9th, 11th or 13th implies a minor 7th unless sus4, 6 or no7 was given. "13" alone
		// gives major 3rd, perfect 5th, minor 7th, perfect 9th, perfect 11th and perfect 13th,
		// because the two checks below also fill in the 9th and 11th.
		if ((structure[3]==NO) && (!hasKeyword(keywords,"sus4")) 
		                       && (!hasKeyword(keywords,"6")) 
		                       && (!hasKeyword(keywords,"no7"))
		     && ((structure[4]!=NO) || (structure[5]!=NO) || (structure[6]!=NO))){ 
			structure[3]= MINOR;}
		
		// An 11th or 13th implies a perfect 9th unless sus4, 6 or no9 was given.
		if ((structure[4]==NO) && (!hasKeyword(keywords,"sus4")) 
		                       && (!hasKeyword(keywords,"6")) 
		                       && (!hasKeyword(keywords,"no9"))
			 && ((!structure[5].equals(NO)) || (!structure[6].equals(NO))))
			structure[4]= PERFECT;
		
		// A 13th implies a perfect 11th unless 6 or no11 was given.
		if ((structure[5].equals(NO)) && (!structure[6].equals(NO)) 
				&& (!hasKeyword(keywords,"6")) 
			    && (!hasKeyword(keywords,"no11")))
			structure[5]= PERFECT;
		
		// When dim or dim7 is the only keyword, the whole array is replaced by a diminished
		// seventh chord. With any other keyword, dim adds nothing and dim7 sets only the 7th.
		if ((hasKeyword(keywords,"dim7") || hasKeyword(keywords,"dim")) 
		  & (keywords.size()==1)){// had better be pure dim chord if no other keywords
		    structure= new IntervalQuality[]{
				YES, MINOR, DIMINISHED, DIMINISHED, NO, NO, NO};
		 }

		// halfdim overrides the root, 3rd, 5th and 7th, but keeps any extensions already set.
		if (hasKeyword(keywords,"halfdim") || hasKeyword(keywords,"halfdim7")){
			structure[0] = YES;
			structure[1] = MINOR;
			structure[2] = DIMINISHED;
			structure[3] = MINOR;
		}				
		return structure;
	}
	
	private void validateKeywords(List<String> keywords){
		for (String keyword : keywords)
			if (!IntervalQuality.isTypeName(keyword))
				System.err.println("invalid chord structure keyword: "+
				                    keyword + " in " + keywords);
	}
	
    /**
     * Given a cluster of pitches and a root pitch, compute the chord structure.
     *@ param tones the chord tones
     *@ param root well defined
     */
    private IntervalQuality[] tonesToStructure(
    		List<Pitch> tones, Pitch root){

    	// The caller's list is copied, so the removals here leave it untouched. For each degree
    	// the candidate intervals are tried in a fixed order, and the first tone found is removed,
    	// so one tone can fill only one degree. Tones that fit no degree stay in remaining and do
    	// not affect the result.
    	List<Pitch> remaining = new ArrayList<Pitch>(tones);
    	IntervalQuality[] structure = new IntervalQuality[7];
    	
    	// If the root is missing from the tones, every degree is still measured from root, and the
    	// root degree is marked NO.
    	if (remaining.contains(root)){
    		remaining.remove(root);
    		structure[0] = YES;
    	}
    	else
    		structure[0] = NO;
    	    	
    	// Each degree looks for the same interval that the matching add method below emits. Tones
    	// built from a structure therefore read back to that same structure.
    	Pitch three=root.majorThirdAbove();
    	if (remaining.contains(three)){
    		remaining.remove(three);
    		structure[1]=MAJOR;
    	}
    	else {
    		three=root.minorThirdAbove();
    		if (remaining.contains(three)){
    			remaining.remove(three);
    			structure[1]= MINOR;
    		}
    		else
    			structure[1]=NO;
    	}
    	
    	Pitch five=root.perfectFifthAbove();
    	if (remaining.contains(five)){
    		remaining.remove(five);
    		structure[2]=PERFECT;
    	}
    	else {
    		five=root.diminishedFifthAbove();
    		if (remaining.contains(five)){
    			remaining.remove(five);
    			structure[2]=DIMINISHED;
    		}
    		else {
        		five=root.augmentedFifthAbove();
        		if (remaining.contains(five)){
        			remaining.remove(five);
        			structure[2]=AUGMENTED;
        		}
        		else
        			structure[2]= NO;
        	}    		
    	}
    	
    	Pitch seven=root.minorSeventhAbove();
    	if (remaining.contains(seven)){
    		remaining.remove(seven);
    		structure[3]=MINOR;
    	}
    	else {
    		seven=root.majorSeventhAbove();
        	if (remaining.contains(seven)){
        		remaining.remove(seven);
        		structure[3]= MAJOR;
        	}
        	else {
        		seven=root.diminishedSeventhAbove();
        		if (remaining.contains(seven)){
        			remaining.remove(seven);
        			structure[3]= DIMINISHED;}
        		else
        			structure[3]= NO;
        	}		
    	}
    	
    	Pitch nine=root.ninthAbove();
    	if (remaining.contains(nine)){
    		remaining.remove(nine);
    		structure[4]=PERFECT;
    	}
    	else {
    		nine=root.diminishedNinthAbove();
    		if (remaining.contains(nine)){
    			remaining.remove(nine);
    			structure[4]= DIMINISHED;
    		}
    		else {
    			nine=root.augmentedNinthAbove();
    			if (remaining.contains(nine)){
    				remaining.remove(nine);
    				structure[4]=AUGMENTED;
    			}
    			else
    			structure[4]= NO;
    		}
       	}

    	Pitch eleven=root.eleventhAbove();
    	if (remaining.contains(eleven)){
    		remaining.remove(eleven);
    		structure[5]= PERFECT;
    	}
    	else {
    		eleven=root.augmentedEleventhAbove();
    		if (remaining.contains(eleven)){
    			remaining.remove(eleven);
    			structure[5]=AUGMENTED;
    		}
    		else
    			structure[5]= NO;
    	}
    	
    	Pitch thirteen=root.thirteenthAbove();
    	if (remaining.contains(thirteen)){
    		remaining.remove(thirteen);
    		structure[6]=PERFECT;
    	}
    	else {
    		thirteen=root.diminishedThirteenthAbove();
    		if (remaining.contains(thirteen)){
    			remaining.remove(thirteen);
    			structure[6]=DIMINISHED;
    		}
    		else
    			structure[6]= NO;
    	}
        return structure;
    }
    
    /**
     * Each add method appends the tone of one degree, as given by the
     * structure, to the chord tones.
     */
    void addRootTone() {
    	// The add methods run from root to 13th, so the tone list is in degree order with absent
    	// degrees skipped.
    	if (structure[0].equals(YES))
    		chordTones.add(root);
    }
    
    void addThirdTone() {
    	IntervalQuality quality = structure[1];
    	if (quality.equals(MINOR))
    		chordTones.add(root.minorThirdAbove());
    	else if (quality.equals(MAJOR))
    		chordTones.add(root.majorThirdAbove());
    }
    
    void addFifthTone() {
    	IntervalQuality quality = structure[2];    	
    	if (quality.equals(PERFECT))
    		chordTones.add(root.perfectFifthAbove());
    	else if (quality.equals(DIMINISHED))
    		chordTones.add(root.diminishedFifthAbove());
    	else if (quality.equals(AUGMENTED))
    		chordTones.add(root.augmentedFifthAbove());
    }
    
    void addSeventhTone() {
    	IntervalQuality quality=structure[3];
    	if (quality.equals(DIMINISHED))
    		chordTones.add(root.diminishedSeventhAbove());
    	else if (quality.equals(MINOR))
    		chordTones.add(root.minorSeventhAbove());
    	else if (quality.equals(MAJOR))
    		chordTones.add(root.majorSeventhAbove());
    }
    
    void addNinthTone() {
    	IntervalQuality quality= structure[4];
    	if (quality.equals(DIMINISHED))
    		chordTones.add(root.diminishedNinthAbove());
    	else if (quality.equals(PERFECT))
    		chordTones.add(root.ninthAbove());
    	else if (quality.equals(AUGMENTED))
    		chordTones.add(root.augmentedNinthAbove());
    }
    
    void addEleventhTone() {
    	IntervalQuality quality= structure[5];
    	if (quality.equals(PERFECT))
    		chordTones.add(root.eleventhAbove());
    	else if (quality.equals(AUGMENTED))
    		chordTones.add(root.augmentedEleventhAbove());
    }
    
    void addThirteenthTone() {
    	IntervalQuality quality = structure[6];
    	if (quality.equals(PERFECT))
    		chordTones.add(root.thirteenthAbove());
    	else if (quality.equals(DIMINISHED))
    		chordTones.add(root.diminishedThirteenthAbove());
    }
    
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Root and structure alone define identity, matching equals. Keywords, tones, bass and
		// positions are ignored, so a chord built from tones equals one built from keywords with
		// the same structure.
		result = prime * result + Arrays.hashCode(structure);
		result = prime * result + ((root == null) ? 0 : root.hashCode());
		return result;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Chord2 other = (Chord2) obj;
		if (!Arrays.equals(structure, other.structure))
			return false;
		if (root == null) {
			if (other.root != null)
				return false;
		} else if (!root.equals(other.root))
			return false;
		return true;
	}

	public Chord2 withRoot(Pitch newRoot) {
		return new Chord2(newRoot, this.copyStructure());	
	}
	
	public PlacedChord at(BeatSpan span){
		return new PlacedChord(this, span);
	}
	
	public PlacedChord at(float startPoint, float length){
		return new PlacedChord(this, new BeatSpan(startPoint, length));
	}

	/**
	 * Given some scale, compute and return the positions of the chord in the 
	 * scale.
	 *@ param scale Input scale will represent the reference plane for
	 *  positions. Its root is set to C.
	 *@ return positions as annotated set of scales
	 */
	public List<PosAnnot> findMatches(Scale scale) {
		// the scale is re-rooted on C before matching
		scale.setRoot(Pitch.noteC);
		
		// The re-rooting above changes the caller's scale object. Each scale note is tried as the
		// chord root. When every chord tone lies in the scale, the match records that note's
		// degree and the scale re-rooted on this chord's root, shifted by the interval from that
		// note to C.
		List<PosAnnot> cMatches = new ArrayList<PosAnnot>();
		for (int i=0; i< scale.size(); i++){
			Pitch rt = scale.getNote(i);
			if (withRoot(rt).containsTones(scale)){
				int degree = scale.degreeOf(rt); 
				Scale rootedScale = scale.withRoot(rt.intervalTo(Pitch.noteC).transpose(this.root));
				cMatches.add(new PosAnnot(degree, rootedScale));
			}
		}
		return cMatches;
	}
	
	/**
	 * Collects the matches of this chord in the major, harmonic minor and melodic minor
	 * scales on C.
	 */
	private void computePositions() {
		List<PosAnnot> cPos= new ArrayList<PosAnnot>();
		// Matches from the three scales are concatenated in this order, so one chord can appear
		// several times.
		cPos.addAll(findMatches(Pitch.noteC.majorScale()));
		cPos.addAll(findMatches(Pitch.noteC.harmonicMinorScale()));

		cPos.addAll(findMatches(Pitch.noteC.melodicMinorScale()));
		positions= cPos;
	}

	/**
	 * Manage the get positions or compute if needed
	 */
	public List<PosAnnot> getPositions() {
		// Computed once and kept; later writes into the structure array do not refresh it.
		if (positions==null)
			computePositions();
		return positions;
	}
	
	/**
	 * Does this chord's tones appear in this scale
	 */
	public boolean containsTones(Scale scale) {
		// A chord with no tones is contained in any scale.
		for (int i=0; i< getChordTones().size(); i++){
			if (!scale.containsNote(getChordTone(i)))
				return false;
		}
		return true;
	}
}
