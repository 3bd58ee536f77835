/*
 * Drives the game chooser and the three word games: the four-answer quiz in GameActivity, hangman
 * in HangmanActivity and the letter-order game in OrderActivity. Most tests start the app first so
 * that the imported words and the day's shown word exist, then read the game's state back from the
 * views. Answer buttons carry a Boolean tag for the right answer, and hangman's slot views carry
 * the word's letters as tags while their text shows an underscore until the letter is guessed. The
 * helpers fold accented vowels to plain ones, the way the keys match letters, while ñ stays a
 * letter of its own.
 */
package com.evnevik.game;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.*;

import com.evnevik.AppTestBase;
import com.evnevik.R;
import com.evnevik.WordRoomDatabase;
import com.evnevik.model.Word;

import androidx.room.InvalidationTracker;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.*;
import java.util.concurrent.atomic.AtomicBoolean;

public class GamesTest extends AppTestBase {
    /**
     * Answer button ids in position order, matching the answer0 to answer3 names that
     * QuestionObserver looks up.
     */
    private static final int[] ANSWERS = {R.id.answer0, R.id.answer1, R.id.answer2, R.id.answer3};

    /** Starts the app and waits for the word of the day to be marked, the one write it makes. */
    private void start() throws Exception {
        startApp();
        // shown is set when the word of the day is marked, so waiting for it keeps that write from
        // landing in the middle of a game.
        waitFor(() -> count("shown is not null") > 0);
    }

    private static char plain(char c) {
        // Maps an accented vowel to the plain vowel at the same position in the second string; ñ
        // and every other character only lose their case.
        char l = Character.toLowerCase(c);
        int i = "áéíóú".indexOf(l);
        return i < 0 ? l : "aeiou".charAt(i);
    }

    /** The word's letters as the keys see them: lower case, accents folded. */
    private static Set<Character> letters(String word) {
        Set<Character> letters = new HashSet<>();
        for (char c : word.toCharArray()) letters.add(plain(c));
        return letters;
    }

    /**
     * Collects every key row by row; the rows must hold only TextViews, or the cast fails.
     */
    private static List<TextView> keys(Activity a) {
        List<TextView> keys = new ArrayList<>();
        for (int row : new int[] {R.id.linearLetters1, R.id.linearLetters2, R.id.linearLetters3}) {
            LinearLayout l = a.findViewById(row);
            for (int i = 0; i < l.getChildCount(); i++) keys.add((TextView) l.getChildAt(i));
        }
        return keys;
    }

    private static TextView key(Activity a, char c) {
        // Keys are labelled in upper case, and a letter with no key fails the test.
        for (TextView k : keys(a)) if (k.getText().toString().equals(String.valueOf(Character.toUpperCase(c)))) return k;
        throw new AssertionError(c);
    }

    private static String text(LinearLayout slots, int i) {
        return ((TextView) slots.getChildAt(i)).getText().toString();
    }

    private static String word(LinearLayout slots) {
        StringBuilder w = new StringBuilder();
        // Rebuilds the hidden word from the slots' tags, which hold the letters whatever each slot
        // currently shows.
        for (int i = 0; i < slots.getChildCount(); i++) w.append(slots.getChildAt(i).getTag());
        return w.toString();
    }

    /** Each chooser button opens its game. */
    @Test
    public void chooserOpensEachGame() {
        GameChooseActivity c = Robolectric.setupActivity(GameChooseActivity.class);
        int[] ids = {R.id.hangman, R.id.questions, R.id.order};
        Class<?>[] games = {HangmanActivity.class, GameActivity.class, OrderActivity.class};
        for (int i = 0; i < 3; i++) {
            c.findViewById(ids[i]).performClick();
            assertEquals(games[i].getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** The description is the right word's; a right pick says correct and offers another word, a wrong one not. */
    @Test
    public void questionsJudgeAnswers() throws Exception {
        start();
        GameActivity g = Robolectric.setupActivity(GameActivity.class);
        TextView d = g.findViewById(R.id.description), r = g.findViewById(R.id.result);
        View other = g.findViewById(R.id.other_word);
        waitFor(() -> d.length() > 0);
        Button right = null, wrong = null;
        // Only one button may carry TRUE; wrong ends up as the last of the other buttons.
        for (int id : ANSWERS) {
            Button b = g.findViewById(id);
            if (Boolean.TRUE.equals(b.getTag())) {
                assertNull(right);
                right = b;
            } else wrong = b;
        }
        // The right button's title and the shown description must belong to the same stored row.
        assertEquals(1, count("title = ? and description = ?", right.getText().toString(), d.getText().toString()));
        right.performClick();
        assertEquals(g.getString(R.string.correct), r.getText().toString());
        assertEquals(View.VISIBLE, r.getVisibility());
        assertEquals(View.VISIBLE, other.getVisibility());
        // A wrong pick after the right one flips the verdict and hides the next-word button again.
        wrong.performClick();
        assertEquals(g.getString(R.string.incorrect), r.getText().toString());
        assertEquals(View.VISIBLE, r.getVisibility());
        assertEquals(View.GONE, other.getVisibility());
    }

    /** Over new questions the right answer lands on each of the four buttons. */
    @Test
    public void questionsRightAnswerReachesEveryButton() throws Exception {
        start();
        GameActivity g = Robolectric.setupActivity(GameActivity.class);
        TextView d = g.findViewById(R.id.description), r = g.findViewById(R.id.result);
        Set<Integer> seen = new HashSet<>();
        // Answers up to 200 questions and stops as soon as all four positions have held the right
        // answer.
        for (int q = 0; q < 200 && seen.size() < 4; q++) {
            // A new question is ready once the description is set and QuestionObserver has hidden
            // the verdict again.
            waitFor(() -> d.length() > 0 && r.getVisibility() == View.GONE);
            int right = -1;
            for (int i = 0; i < 4; i++) {
                if (Boolean.TRUE.equals(g.findViewById(ANSWERS[i]).getTag())) {
                    assertEquals(-1, right);
                    right = i;
                }
            }
            seen.add(right);
            // A right answer shows other_word, and tapping it loads the next question.
            g.findViewById(ANSWERS[right]).performClick();
            g.findViewById(R.id.other_word).performClick();
        }
        assertEquals(Set.of(0, 1, 2, 3), seen);
    }

    /** A key reveals its slots; a solved word offers another and is then marked shown today; six misses reveal the word. */
    @Test
    public void hangmanRevealsSolvesMarksAndLoses() throws Exception {
        start();
        HangmanActivity a;
        LinearLayout slots;
        String t;
        // Repeats until the board holds a word that is still unshown, so that solving it must mark
        // it.
        do {
            a = Robolectric.setupActivity(HangmanActivity.class);
            LinearLayout s = slots = a.findViewById(R.id.linearTxts);
            waitFor(() -> s.getChildCount() > 0);
            t = word(slots);
        } while (count("title = ? and shown is null", t) == 0);
        View other = a.findViewById(R.id.other_word);
        // Guesses the folded first letter: every slot with that letter shows it in lower case, and
        // the others stay "_".
        char k = plain(t.charAt(0));
        key(a, k).performClick();
        for (int i = 0; i < t.length(); i++) {
            assertEquals(plain(t.charAt(i)) == k ? t.substring(i, i + 1).toLowerCase() : "_", text(slots, i));
        }
        assertEquals(View.GONE, other.getVisibility());
        Set<Character> letters = letters(t);
        letters.remove(k);
        // The remaining distinct letters finish the word, and only then does other_word appear.
        for (char c : letters) key(a, c).performClick();
        for (int i = 0; i < t.length(); i++) assertEquals(t.substring(i, i + 1).toLowerCase(), text(slots, i));
        assertEquals(View.VISIBLE, other.getVisibility());

        View first = slots.getChildAt(0);
        // today is read both before and after the tap, so the check still passes if midnight falls
        // between the two reads.
        String before = today();
        other.performClick();
        String title = t;
        waitFor(() -> count("title = ? and shown in (?, ?)", title, before, today()) == 1);

        LinearLayout s = slots;
        // The new board replaces the slot views, so a different first child means the next word is
        // up.
        waitFor(() -> s.getChildAt(0) != first);
        String u = word(slots);
        Set<Character> in = letters(u);
        // Presses the first six keys whose letters are not in the word, checking before each miss
        // that the board is still hidden. After the sixth, every slot shows the word in its
        // original case.
        int misses = 0;
        for (TextView key : keys(a)) {
            if (misses < 6 && !in.contains(Character.toLowerCase(key.getText().charAt(0)))) {
                assertEquals(View.GONE, other.getVisibility());
                assertEquals("_", text(slots, 0));
                key.performClick();
                misses++;
            }
        }
        for (int i = 0; i < u.length(); i++) assertEquals(u.substring(i, i + 1), text(slots, i));
        assertEquals(View.VISIBLE, other.getVisibility());

        // Every word learned, so marking a solved word changes no row: "other word" still brings a
        // new unrevealed board, six times running (the third tap through the interstitial, the sixth
        // through one that fails to show, after which a fresh one is loaded).
        WordRoomDatabase db = WordRoomDatabase.companion.getDatabase(app);
        // The observer fires when the words table changes, which tells the test that Room has seen
        // the bulk update before a new game starts.
        AtomicBoolean invalidated = new AtomicBoolean();
        InvalidationTracker.Observer tracker = new InvalidationTracker.Observer("words") {
            @Override
            public void onInvalidated(Set<String> tables) {
                invalidated.set(true);
            }
        };
        offMain(() -> db.getInvalidationTracker().addObserver(tracker));
        // Marks every unshown word as shown today, so no unlearned word is left.
        offMain(() -> db.runInTransaction(() -> db.getOpenHelper().getWritableDatabase()
                .execSQL("UPDATE words SET shown = ? WHERE shown IS NULL", new Object[] {today()})));
        waitFor(invalidated::get);
        db.getInvalidationTracker().removeObserver(tracker);
        HangmanActivity h = Robolectric.setupActivity(HangmanActivity.class);
        LinearLayout board = h.findViewById(R.id.linearTxts);
        waitFor(() -> board.getChildCount() > 0);
        // Reads the activity's private interstitialAd field to see which ad object it holds.
        Field held = HangmanActivity.class.getDeclaredField("interstitialAd");
        held.setAccessible(true);
        InterstitialAd used = null;
        // Each round guesses every distinct letter, taps other_word and waits for a new board that
        // is fully hidden.
        for (int round = 1; round <= 6; round++) {
            for (char c : letters(word(board))) key(h, c).performClick();
            View solved = board.getChildAt(0);
            // In round six the test keeps a reference to the held ad and shows it before the tap.
            if (round == 6) {
                used = (InterstitialAd) held.get(h);
                used.show(h);
            }
            h.findViewById(R.id.other_word).performClick();
            waitFor(() -> board.getChildAt(0) != solved);
            for (int i = 0; i < board.getChildCount(); i++) assertEquals("_", text(board, i));
        }
        // Afterwards the activity holds a different ad object from the one shown in round six.
        assertTrue(held.get(h) != null && held.get(h) != used);
    }

    /** An accented vowel falls to its plain key; Ñ only to the Ñ key, not to N. */
    @Test
    public void hangmanFoldsAccentsButNotEnye() throws Exception {
        // Inserted without startApp, so Ñandú is the only word and the board must have five slots.
        offMain(() -> dao().insertAll(List.of(new Word(null, "Ñandú", "sustantivo", "Ave", "Un ñandú.", "ña", null, false))));
        HangmanActivity a = Robolectric.setupActivity(HangmanActivity.class);
        LinearLayout slots = a.findViewById(R.id.linearTxts);
        waitFor(() -> slots.getChildCount() == 5);
        // n reveals only the plain n at index 2, not the leading Ñ.
        key(a, 'n').performClick();
        assertEquals("_", text(slots, 0));
        assertEquals("n", text(slots, 2));
        // u reveals the accented ú at index 4, shown as written.
        key(a, 'u').performClick();
        assertEquals("ú", text(slots, 4));
        key(a, 'ñ').performClick();
        assertEquals("ñ", text(slots, 0));
        // Three hits and no miss leave the hangman image hidden.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.imgHangman).getVisibility());
    }

    /** The letters are the title's, lower-cased and shuffled; typing the title in any case lights the button. */
    @Test
    public void orderShufflesAndAcceptsTitle() throws Exception {
        start();
        OrderActivity a = Robolectric.setupActivity(OrderActivity.class);
        TextView shown = a.findViewById(R.id.txt_no_order), d = a.findViewById(R.id.description);
        EditText edit = a.findViewById(R.id.edit_order);
        Button other = a.findViewById(R.id.other_word);
        waitFor(() -> shown.length() > 0);
        String name = null;
        JSONArray file = wordFile();
        // Finds the file entry by definition to learn the expected name. If several entries match,
        // the last one wins, and if none match, name stays null and the next line throws.
        for (int i = 0; i < file.length(); i++) {
            if (file.getJSONObject(i).getString("definition").equals(d.getText().toString())) name = file.getJSONObject(i).getString("name");
        }
        String title = Character.toUpperCase(name.charAt(0)) + name.substring(1), s = shown.getText().toString();
        // Sorting both arrays compares the two strings as bags of letters.
        char[] want = title.toLowerCase().toCharArray(), got = s.toCharArray();
        Arrays.sort(want);
        Arrays.sort(got);
        assertArrayEquals(want, got);
        // The shuffled text must differ from the word itself.
        assertNotEquals(title.toLowerCase(), s);
        int grey = a.getColor(R.color.grey);
        assertEquals(grey, ((ColorDrawable) other.getBackground()).getColor());
        // Typing the shuffled letters leaves the button grey.
        edit.setText(s);
        assertEquals(grey, ((ColorDrawable) other.getBackground()).getColor());
        // Upper-case input still matches, so the comparison ignores case, and the button turns
        // colorPrimary.
        edit.setText(title.toUpperCase());
        assertEquals(a.getColor(R.color.colorPrimary), ((ColorDrawable) other.getBackground()).getColor());
    }
}
