/*
 * Looks up chords by type name in a static map that is built on the first lookup and reused for
 * every later call. getChordCache fills the map from a local text file when
 * OsUtil.isUnsupportedOs() is true and that file exists. Otherwise it downloads JSON from the
 * chord type service and then tries to write the file for next time. Both sources give each note
 * the same duration arguments, and the title "C " plus the name. getChord strips whitespace from
 * the requested name, so spacing in callers' names does not matter.
 */
package MusES.chords;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import seldevik.FileDialogs;
import seldevik.JsonObject;
import seldevik.JsonParser;
import seldevik.Note;
import seldevik.Note2;
import seldevik.OsUtil;

/**
 * Provides access to the chord names and notes downloaded from the chord type service.
 *
 */
public class ChordDatabase {
    
    
    private static HashMap<String, Chord> chordCache;    

    
    public static Chord getChord(String mode) {
        // The same whitespace stripping is applied to every stored key, so "maj 7" and "maj7" find
        // the same entry.
        final Chord result = getChordCache().get(normalizeName(mode));
        if (result == null) {
            System.out.println("no chord found: " + mode);
            return null;
        }
        // Callers get what copy3 returns for the cached entry, not the map value itself.
        return result.copy3();
    }

    
    private static String normalizeName(String name) {
        // Removes every run of whitespace, tabs and line breaks included; for example "dim 7"
        // becomes "dim7".
        return name.replaceAll("\\s+", "");
    }


    

   private static HashMap<String, Chord> getChordCache() {
       if (chordCache == null) {

           final File storageFile = new File("./" + "LSDBChords" + ".txt");
           // readCache returns null on an IOException, which falls through to the download below.
           if (OsUtil.isUnsupportedOs() && storageFile.exists()) {
               chordCache = readCache(storageFile);
           }
           if (chordCache == null) {
               chordCache = downloadChords();
               // A failed download returns an empty map without storing it, so chordCache stays
               // null and the next lookup tries again.
               if (chordCache == null)
                   return new HashMap<String, Chord>();

               // Must follow the assignment above, because writeCache reads the static chordCache;
               // its boolean result is ignored.
               writeCache(storageFile);

           }
       }
       return chordCache;
   }   
   
   private static boolean writeCache(File f) {
       if (!OsUtil.isUnsupportedOs())
           return false;

       final PrintWriter w = FileDialogs.openWriter(f);
       if (w == null)
           return false;

       // Each entry becomes the key, a semicolon, the pitches joined by commas, and a carriage
       // return; readCache splits on the same separators.
       for (String k : chordCache.keySet()) {
           w.append(k + ";");
           final Chord c = chordCache.get(k);
           final List<Note> ns = c.getNotes();
           for (int i = 0; i<ns.size(); i++) {
               w.append(ns.get(i).getPitch().toString());
               if (i<ns.size()-1)
                   w.append(",");
               else
                   w.append("\r");
           }
       }

       w.close();
       return true;
   }

   private static HashMap<String, Chord> readCache(File f) {
       final HashMap<String, Chord> result = new HashMap<String, Chord>();
       try {
           final List<String> lines = FileDialogs.readLines(f);
           for (String l : lines) {
               // words[0] is the name and words[1] the comma-separated pitches; each pitch gets
               // the same toEvent(1, 4) call as in downloadChords.
               final String[] words = l.split(";");
               final List notes = new ArrayList();
               for (String n : words[1].split(","))
                   notes.add(Note2.fromString(n).toEvent(1, 4));
               result.put(normalizeName(words[0]), new Chord("C " + words[0], notes));
           }


       } catch (IOException e) {
           e.printStackTrace();
           return null;
       }
       return result;
   }        
   
   private static HashMap<String, Chord> downloadChords() {
       // The service address is the system property chorddb.url, by default the public service.
       try (InputStream in = new URL(System.getProperty("chorddb.url", "http://chorddb.example/api/chordTypes.php")).openStream()) {
           final JsonObject chordTypes = JsonParser.parse(in).asObject();
           final HashMap<String, Chord> result = new HashMap<String, Chord>();

           // Each top-level value must hold "mode"; entries without "chordNotes" are logged and
           // skipped, and a later entry with the same normalized name replaces an earlier one.
           for (String k : chordTypes.keySet()) {
               final JsonObject ty = chordTypes.getObject(k);
               final String name = normalizeName(ty.getString("mode"));
               final String str = ty.containsKey("chordNotes")? ty.getString("chordNotes") : null;

               List notes = new ArrayList();
               if (str == null) {
                   System.out.println("null note list for " + name);
                   continue;
               }

               for (String n : str.split(","))
                   notes.add(Note2.fromString(n).toEvent(1, 4));

               result.put(name, new Chord("C " + name, notes));

           }

           return result;
       } catch (IOException e) {
           e.printStackTrace();
           return null;
       }
   }    
}
