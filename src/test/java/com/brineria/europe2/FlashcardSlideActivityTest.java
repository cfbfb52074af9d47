package com.brineria.europe2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.brineria.europe2.fragment.ScreenSlidePageFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FlashcardSlideActivityTest {

	private FlashcardSlideActivity startFlashcards() {
		return Robolectric.buildActivity(FlashcardSlideActivity.class, MainActivityTest.startFromLauncher(0, 0, 1))
				.setup().get();
	}

	private static TextView text(View root, int id) {
		return (TextView) root.findViewById(id);
	}

	@Test
	public void cardsSwipeAndATapShowsNameCapitalAndLink() {
		FlashcardSlideActivity activity = startFlashcards();
		View screen = activity.getWindow().getDecorView();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(activity.getText(R.string.flashcard_toast), ShadowToast.getTextOfLatestToast());
		assertEquals(10, pager.getAdapter().getCount());
		assertEquals("\u00A01", text(screen, R.id.current_card_num_text).getText().toString());
		assertEquals("10", text(screen, R.id.num_of_cards_text).getText().toString());

		pager.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("\u00A02", text(screen, R.id.current_card_num_text).getText().toString());

		View card = null;
		for (Fragment page : activity.getFragmentManager().getFragments()) {
			if (((ScreenSlidePageFragment) page).getPageNumber() == 1) {
				card = page.getView();
			}
		}
		View info = card.findViewById(R.id.flashcard_europe_info_layout);
		assertEquals(View.INVISIBLE, info.getVisibility());
		card.findViewById(R.id.flashcard_europe_image).performClick();
		assertEquals(View.VISIBLE, info.getVisibility());
		String name = text(card, R.id.flashcard_europe_name).getText().toString();
		assertEquals(EuropeDatabaseTest.capitals(activity).get(name), text(card, R.id.flashcard_europe_capital).getText().toString());
		URLSpan[] link = ((Spanned) text(card, R.id.flashcard_europe_url_title).getText()).getSpans(0, 100, URLSpan.class);
		assertEquals("https://en.wikipedia.org/wiki/" + name.replace(' ', '_'), link[0].getURL());
	}

	@Test
	public void endGameAndBackLeaveTheCards() {
		FlashcardSlideActivity activity = startFlashcards();
		Menu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		assertEquals("End game", menu.getItem(0).getTitle().toString());
		assertTrue(activity.onOptionsItemSelected(menu.getItem(0)));
		assertTrue(activity.isFinishing());

		MainActivityTest.assertBackAsksThenYesFinishes(startFlashcards());
	}
}
