/*
 * Keeps the line breaks that TextView's Layout chose and only spreads each line's characters
 * sideways, so measuring is unchanged; before a Layout exists it draws as a plain TextView.
 */
package com.telrelix.gamecenter.sdk.offline.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.TextPaint;
import android.widget.TextView;

/**
 * A TextView whose lines fill its width: the spare room of each line is spread between its
 * characters, which suits Chinese text. The last line of a paragraph keeps normal spacing.
 */
public class JustifyTextView extends TextView {

	public JustifyTextView(Context context) {
		super(context);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Layout layout = getLayout();
		if (layout == null) {
			super.onDraw(canvas);
			return;
		}
		TextPaint paint = getPaint();
		// Colour and drawable state are applied by hand, since the text is drawn here instead of
		// by TextView.
		paint.setColor(getCurrentTextColor());
		paint.drawableState = getDrawableState();
		CharSequence text = getText();
		int left = getTotalPaddingLeft();
		float room = getWidth() - left - getTotalPaddingRight();
		for (int i = 0; i < layout.getLineCount(); i++) {
			int end = layout.getLineEnd(i);
			float y = getTotalPaddingTop() + layout.getLineBaseline(i);
			boolean paragraphEnd = end == text.length() || text.charAt(end - 1) == '\n';
			// Trailing whitespace is cut so the last visible character ends at the right edge.
			String line = text.subSequence(layout.getLineStart(i), end).toString().replaceFirst("\\s+$", "");
			if (paragraphEnd || line.length() < 2) {
				canvas.drawText(line, left, y, paint);
				continue;
			}
			// With room 300, text 270 wide and 11 characters, gap is 30 / 10 = 3 pixels after each
			// of the first ten.
			float gap = (room - paint.measureText(line)) / (line.length() - 1);
			float x = left;
			for (int c = 0; c < line.length(); c++) {
				String ch = line.substring(c, c + 1);
				canvas.drawText(ch, x, y, paint);
				x += paint.measureText(ch) + gap;
			}
		}
	}
}
