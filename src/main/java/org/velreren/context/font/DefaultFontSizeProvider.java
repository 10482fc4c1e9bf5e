/*
 * Supplies font sizes per named key for three size tiers. The tier comes from a level the user
 * saved, or from the system font scale when none is saved. The constructor fills a fixed key table
 * and resolves the tier once. Later lookups reuse that cached tier to pick the standard, large or
 * extra-large column of the matching entry, and unknown keys yield 0.
 */
package org.velreren.context.font;

import com.velreren.device.utils.DeviceUtils;

import java.util.HashMap;

import org.velreren.basecore.utils.SharedPreferencesFactory;
import org.velreren.context.QyContext;

public class DefaultFontSizeProvider implements FontSizeProvider {
    /**
     * Keys match the strings FontSizeTextView maps its sizeKey attribute to. In each entry, the
     * last three values are the standard, large and extra-large sizes.
     */
    private HashMap<String, FontSizeValues> sizeTable = new HashMap<String, FontSizeValues>();

    DefaultFontSizeProvider() {


        sizeTable.put("base_font_size_8", new FontSizeValues(22, 22, 22, 22));
        sizeTable.put("base_font_size_4-2", new FontSizeValues(16, 17, 19, 21));
        sizeTable.put("base_font_size_3-2", new FontSizeValues(14, 15, 17, 19));
        sizeTable.put("base_font_size_3", new FontSizeValues(14, 15, 15, 15));
        sizeTable.put("base_font_size_2-2", new FontSizeValues(12, 13, 15, 17));
        sizeTable.put("base_font_size_2", new FontSizeValues(12, 13, 13, 13));
        sizeTable.put("base_font_size_1-1", new FontSizeValues(12, 12, 14, 14));
        sizeTable.put("base_font_size_5", new FontSizeValues(11, 11, 11, 11));
        sizeTable.put("base_font_size_1", new FontSizeValues(12, 12, 12, 12));
        sizeTable.put("base_font_size_2-1", new FontSizeValues(13, 13, 15, 15));
        sizeTable.put("base_font_size_3-1", new FontSizeValues(15, 15, 17, 17));
        sizeTable.put("base_font_size_4", new FontSizeValues(17, 17, 17, 17));
        sizeTable.put("base_font_size_6", new FontSizeValues(19, 19, 19, 19));
        sizeTable.put("base_font_size_6-1", new FontSizeValues(19, 19, 21, 21));
        sizeTable.put("base_font_size_6-2", new FontSizeValues(19, 19, 21, 23));
        sizeTable.put("base_font_size_7-2", new FontSizeValues(21, 21, 23, 25));

        // This runs after all field initializers, including the sizeType = null declared below, so
        // the value set here is not overwritten.
        loadSizeType();
    }

	private FontUtils.FontSizeType sizeType = null;

    private int computeScaleLevel() {
		float scale = QyContext.getAppContext().getResources().getConfiguration().fontScale;
		float scaleBarLevel1 = 1.05f;
		float scaleBarLevel2 = 1.2f;
        // Large screens widen the middle band: a scale of 1.25 maps to level 1 there, but to level
        // 2 otherwise.
        if(DeviceUtils.isLargeScreen(QyContext.getAppContext())) {
			scaleBarLevel2 = 1.3f;
		}
		return scaleLevel(scale, scaleBarLevel1, scaleBarLevel2);
	}

	private FontUtils.FontSizeType resolveSizeType() {
		// Once set, the tier is never reloaded, so preference or system scale changes made
		// afterwards are not seen by this instance.
		if(sizeType != null) {
			return sizeType;
		}
		loadSizeType();
		if(sizeType == null) {
			return FontUtils.FontSizeType.STANDARD;
		}
		return sizeType;
	}

	private void loadSizeType() {
		// A value of -1 marks that the user has saved no level.
		int level = SharedPreferencesFactory.get(QyContext.getAppContext(), "PHONE_SETTING_TYPE_BY_USER", -1);

		// no level chosen by the user: derive it from the system font scale
		if (level == -1 && (QyContext.getAppContext() != null)) {
			level = computeScaleLevel();
		}
		sizeType = levelToSizeType(level);
    }

    @Override
    public FontUtils.FontSizeType getSizeType() {
        return resolveSizeType();
    }

    @Override
    public float getSize(String k) {
        return getSizeForKey(k, null);
    }

    /**
     * Any level other than 1 or 2, including -1 when no app context was available, gives STANDARD.
     */
    private FontUtils.FontSizeType levelToSizeType(int level) {
        FontUtils.FontSizeType sizeType = FontUtils.FontSizeType.STANDARD;
        switch (level) {
            default:
            case 0:
                break;
            case 1:
                sizeType = FontUtils.FontSizeType.LARGE;
                break;
            case 2:
                sizeType = FontUtils.FontSizeType.EXTRALARGE;
                break;

        }
        return sizeType;
    }

	/**
	 * Example: "base_font_size_2-2" under the LARGE tier returns 15, while a key missing from the
	 * table returns 0.
	 */
	private float getSizeForKey(String k, FontUtils.FontSizeType type) {
		FontSizeValues sizes = sizeTable.get(k);
		if(sizes != null) {
			return pickSize(sizes, type);
		}
		return 0;
	}

	private float pickSize(FontSizeValues values, FontUtils.FontSizeType type) {
		if(values == null) {
			return 0;
		}
		// A null type means the cached tier is used, and getSize always passes null.
		if(type == null) {
			type = resolveSizeType();
		}

        switch (type) {
            case EXTRALARGE:
                return values.getExtraLargeSize();
            case LARGE:
                return values.getLargeSize();
            case STANDARD:
            default:
                return values.getStandardSize();
        }
    }
		
	/**
	 * At the boundaries, a scale equal to level1 still gives 0, while a scale equal to level2
	 * gives 2. On a normal screen, 1.05 gives 0, 1.1 gives 1 and 1.2 gives 2.
	 */
	private int scaleLevel(float scale, float level1, float level2) {
		if(scale <= level1) {
			return 0;
		} else if(scale < level2) {
			return 1;
		}
		return 2;
	}
}
