/*
 * Robolectric tests of library helpers and views the app uses: the DESede helper, the mint grid
 * adapter and the vote percent view. They also cover the general dialog, the width-scaled and
 * tinting image views, the home list adapter with EditTextUtils, and the swiping gallery with its
 * dot indicator. Each test builds its views on a fresh activity whose content is one FrameLayout,
 * drives them with synthetic touch events or direct calls, and checks what they show.
 */
package com.android;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.safe.des.DESedeHelper;
import com.android.widget.app.mint.adapter.MintGridViewAdapter;
import com.android.widget.edittext.utils.EditTextUtils;
import com.android.widget.gallery.eco.EcoGallery;
import com.android.widget.gallery.eco.EcoGalleryAdapterView;
import com.android.widget.indicator.FlowIndicatorCircle;
import com.obmeren.shanxidianli.AppTestSupport;
import com.obmeren.shanxidianli.R;
import com.obmeren.shanxidianli.options.news.dadpter.HomeListAdapter;
import com.obmeren.shanxidianli.options.news.dadpter.NewsGalleryAdapter;
import com.obmeren.shanxidianli.options.vote.view.VoteSubmitPercentView;
import com.obmeren.shanxidianli.pojo.news.Article;
import com.obmeren.shanxidianli.utils.VoteSubmitTools;
import com.obmeren.shanxidianli.view.ScaleFramelayout;
import com.obmeren.shanxidianli.view.ScaleNetworkImageView;
import com.obmeren.shanxidianli.view.TintImageView;
import com.obmeren.shanxidianli.view.TintNetworkImageView;
import com.obmeren.shanxidianli.view.dialog.GeneralDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.math.Fraction;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** DESedeHelper and the library's views and adapters. */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest extends AppTestSupport {
	private Activity activity;
	private FrameLayout root;

	@Before
	public void screen() {
		// A new activity and root for every test, so views added by one test never reach the next.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		root = new FrameLayout(activity);
		activity.setContentView(root);
	}

	/**
	 * Sends one gesture at y 20: the first x is DOWN, the last UP and any between MOVE. A single x
	 * sends only DOWN and leaves the view pressed; two equal values make a tap.
	 */
	private static void touch(View v, float... xs) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, xs[i], 20, 0));
		}
	}

	private static int measuredHeight(View v, int width) {
		// Exact width with unspecified height lets the view derive its height from the width; the
		// assertion checks it kept that width.
		v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		assertEquals(width, v.getMeasuredWidth());
		return v.getMeasuredHeight();
	}

	private static List<Article> articles(String... titles) {
		List<Article> list = new ArrayList<Article>();
		for (String title : titles) {
			Article a = new Article();
			a.setTitle(title);
			list.add(a);
		}
		return list;
	}

	@Test
	public void desedeKeyBase64AndRoundTrip() throws Exception {
		// A generated DESede key is 24 bytes, and its string form must decode back to the same
		// bytes under standard Base64.
		byte[] raw = DESedeHelper.getSecretKey(DESedeHelper.initKey());
		assertEquals(24, raw.length);
		assertArrayEquals(raw, Base64.getDecoder().decode(DESedeHelper.getSecretKeyString(raw)));
		byte[] plain = "晋电在线 1234".getBytes("UTF-8");
		byte[] secret = DESedeHelper.encryptBySecretKey(plain, raw);
		// The ciphertext must not start with the plain bytes and must fill whole 8-byte blocks,
		// the triple DES block size.
		assertFalse(Arrays.equals(plain, Arrays.copyOf(secret, plain.length)));
		assertEquals(0, secret.length % 8);
		assertArrayEquals(plain, DESedeHelper.decryptBySecretKey(secret, raw));
	}

	@Test
	public void mintGridPadsToEvenSixAndShowsSlots() {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < 7; i++) {
			Map<String, Object> m = new HashMap<String, Object>();
			m.put(MintGridViewAdapter.KEY_PIC, R.drawable.news_list_item_default);
			m.put(MintGridViewAdapter.KEY_NAME, "服务" + i);
			m.put(MintGridViewAdapter.KEY_TIME, "");
			data.add(m);
		}
		// Three items pad up to six and seven pad to eight: the count is at least six and even.
		assertEquals(6, new MintGridViewAdapter(activity, new ArrayList<Map<String, Object>>(data.subList(0, 3))).getCount());
		MintGridViewAdapter adapter = new MintGridViewAdapter(activity, data);
		assertEquals(8, adapter.getCount());
		int[] colors = {0xFFF5F0E6, 0xFFEDE6D8};
		// Cells 5 and 6 are real and cell 7 is padding, with an empty title, disabled background,
		// hidden bottom bar and grey fill; real cells alternate two colours by index parity.
		for (int i = 5; i < 8; i++) {
			View cell = adapter.getView(i, null, root);
			ImageView bg = (ImageView) cell.findViewById(com.android.ui.R.id.mint_bookshelf_bg_ImageView);
			TextView title = (TextView) cell.findViewById(com.android.ui.R.id.mint_bookshelf_title_TextView);
			assertEquals(i < 7 ? "服务" + i : "", title.getText().toString());
			assertEquals(i < 7, bg.isEnabled());
			assertEquals(i < 7 ? View.VISIBLE : View.GONE, cell.findViewById(com.android.ui.R.id.mint_bookshelf_bottom_RelativeLayout).getVisibility());
			assertEquals(i < 7 ? colors[i % 2] : 0xFFBDBDBD, ((ColorDrawable) bg.getBackground().getCurrent()).getColor());
		}
	}

	@Test
	public void voteShowsPercentAndStepsUpWhenAnimated() throws Exception {
		VoteSubmitPercentView direct = new VoteSubmitPercentView(activity);
		// Without animation the final percent shows at once.
		direct.setDrawUpdate(40, false, new VoteSubmitTools(activity));
		assertEquals("40%", direct.getText().toString());
		final VoteSubmitPercentView animated = new VoteSubmitPercentView(activity);
		root.addView(animated);
		final List<String> shown = new ArrayList<String>();
		animated.setDrawUpdate(5, true, new VoteSubmitTools(activity));
		waitFor(() -> {
			String text = animated.getText().toString();
			if (!text.isEmpty() && !shown.contains(text))
				shown.add(text);
			return text.equals("5%");
		});
		// At least three distinct values were seen on the way to 5%, each larger than the last, so
		// the view counts up rather than jumping.
		assertTrue(shown.toString(), shown.size() >= 3);
		for (int i = 1; i < shown.size(); i++)
			assertTrue(shown.toString(), Integer.parseInt(shown.get(i).replace("%", "")) > Integer.parseInt(shown.get(i - 1).replace("%", "")));
		// asked again before that ends, then for a lower percent: the count starts over and the last call wins
		animated.setDrawUpdate(50, true, new VoteSubmitTools(activity));
		animated.setDrawUpdate(2, true, new VoteSubmitTools(activity));
		waitFor(() -> animated.getText().toString().equals("2%"));
		// After more time passes the text must still read 2%, so the earlier 50% count did not
		// carry on.
		settle(400);
		assertEquals("2%", animated.getText().toString());
	}

	@Test
	public void dialogWithoutListenerOnlyCloses() {
		GeneralDialog dialog = new GeneralDialog(activity);
		dialog.show();
		dialog.findViewById(GeneralDialog.BUTTON_CONFIRM).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void scaledViewsTakeHeightFromWidthAndTintsDarkenWhilePressed() {
		ScaleFramelayout frame = new ScaleFramelayout(activity);
		// The default ratio is two thirds of the width, 600 for 900; a scale of 1/2 gives 450, and
		// the image view truncates two thirds of 1000 to 666.
		assertEquals(600, measuredHeight(frame, 900));
		frame.setScale(Fraction.getFraction(1, 2));
		assertEquals(450, measuredHeight(frame, 900));
		assertEquals(666, measuredHeight(new ScaleNetworkImageView(activity), 1000));
		PorterDuffColorFilter dark = new PorterDuffColorFilter(0x55000000, PorterDuff.Mode.SRC_ATOP);
		for (ImageView v : new ImageView[] {new TintImageView(activity), new TintNetworkImageView(activity)}) {
			v.setImageResource(R.drawable.news_list_item_default);
			v.setBackgroundResource(R.drawable.gallery_default);
			v.setClickable(true);
			root.addView(v, 100, 100);
			// Only DOWN is sent, so the view stays pressed and both image and background carry the
			// same dark SRC_ATOP filter.
			touch(v, 10);
			assertTrue(v.isPressed());
			assertEquals(dark, v.getDrawable().getColorFilter());
			assertEquals(dark, v.getBackground().getColorFilter());
			// CANCEL ends the press and must clear both filters, not just the image's.
			v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 10, 20, 0));
			assertNull(v.getDrawable().getColorFilter());
			assertNull(v.getBackground().getColorFilter());
		}
	}

	@Test
	public void homeListTitleLineAndEmptyFieldCheck() {
		for (boolean yaowen : new boolean[] {true, false}) {
			// The flag picks which of the two title views shows while the other is gone, and the
			// title's HTML tags are rendered away, leaving only the text.
			View row = new HomeListAdapter(activity, articles("<b>要闻</b>"), yaowen).getView(0, null, root);
			TextView shown = (TextView) row.findViewById(yaowen ? R.id.item_yaowen_home_list_title : R.id.item_dongtai_home_list_title);
			TextView hidden = (TextView) row.findViewById(yaowen ? R.id.item_dongtai_home_list_title : R.id.item_yaowen_home_list_title);
			assertEquals(View.VISIBLE, shown.getVisibility());
			assertEquals(View.GONE, hidden.getVisibility());
			assertEquals("要闻", shown.getText().toString());
		}
		EditText field = new EditText(activity), other = new EditText(activity);
		root.addView(other);
		root.addView(field);
		// Focus starts on the other field, so the last assertion proves that isEmpty moved focus
		// to the empty one while setting its error.
		other.requestFocus();
		field.setText("x");
		assertFalse(EditTextUtils.isEmpty(field, "请输入"));
		assertNull(field.getError());
		field.setText("");
		assertTrue(EditTextUtils.isEmpty(field, "请输入"));
		assertEquals("请输入", field.getError().toString());
		assertTrue(field.isFocused());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void gallerySwipesAndTapsWithDots() {
		EcoGallery gallery = new EcoGallery(activity);
		final FlowIndicatorCircle dots = new FlowIndicatorCircle(activity);
		root.addView(gallery, 400, 200);
		final List<Integer> selected = new ArrayList<Integer>(), clicked = new ArrayList<Integer>();
		gallery.setOnItemSelectedListener(new EcoGalleryAdapterView.OnItemSelectedListener() {
			public void onItemSelected(EcoGalleryAdapterView<?> parent, View view, int position, long id) {
				selected.add(position);
				dots.setSeletion(position);
			}

			public void onNothingSelected(EcoGalleryAdapterView<?> parent) {
			}
		});
		gallery.setOnItemClickListener((parent, view, position, id) -> clicked.add(position));
		gallery.setAdapter(new NewsGalleryAdapter(activity, articles("一", "二", "三")));
		dots.setCount(3);
		assertEquals(0, gallery.getSelectedItemPosition());
		// Three right-to-left swipes from item 0 select 1 then 2; the third finds no further item,
		// so nothing new is selected.
		touch(gallery, 300, 200, 100);
		touch(gallery, 300, 200, 100);
		touch(gallery, 300, 200, 100);
		assertEquals(Arrays.asList(1, 2), selected);
		touch(gallery, 100, 200, 300);
		// Swiping back selects 1 again, and the tap at x 150 clicks position 1 without changing
		// the selection.
		touch(gallery, 150, 150);
		assertEquals(Arrays.asList(1, 2, 1), selected);
		assertEquals(Arrays.asList(1), clicked);
		// dots: one per picture, the selected one opaque
		dots.measure(0, 0);
		// The dot radius is half the height and the row spans 12 radii for three dots, so their
		// centres sit at 2r, 6r and 10r.
		int r = dots.getMeasuredHeight() / 2;
		assertEquals(12 * r, dots.getMeasuredWidth());
		dots.layout(0, 0, dots.getMeasuredWidth(), dots.getMeasuredHeight());
		Bitmap b = Bitmap.createBitmap(dots.getWidth(), dots.getHeight(), Bitmap.Config.ARGB_8888);
		dots.draw(new Canvas(b));
		// Only the selected middle dot, position 1, is opaque; the other two have alpha 0x80.
		assertEquals(0x80, b.getPixel(2 * r, r) >>> 24);
		assertEquals(0xFF, b.getPixel(6 * r, r) >>> 24);
		assertEquals(0x80, b.getPixel(10 * r, r) >>> 24);
	}
}
