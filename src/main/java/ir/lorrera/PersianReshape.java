package ir.lorrera;

/**
 * Replaces Persian/Arabic letters with their contextual presentation forms (isolated, final,
 * initial, medial) so the text shows joined where the renderer does not shape it. Only the
 * letters change: digits, ':', spaces, Latin and everything else come back as they were, and the
 * logical order is kept.
 */
public class PersianReshape {

	// letter, isolated, final, initial, medial. Letters with initial 0 join only to the previous
	// letter (right-joining), the rest join on both sides.
	private static final char[][] forms = {
		{'\u0621', '\uFE80', '\uFE80', 0, 0},               // hamza (does not join at all)
		{'\u0622', '\uFE81', '\uFE82', 0, 0},               // alef with madda
		{'\u0623', '\uFE83', '\uFE84', 0, 0},               // alef with hamza above
		{'\u0624', '\uFE85', '\uFE86', 0, 0},               // waw with hamza
		{'\u0625', '\uFE87', '\uFE88', 0, 0},               // alef with hamza below
		{'\u0626', '\uFE89', '\uFE8A', '\uFE8B', '\uFE8C'}, // yeh with hamza
		{'\u0627', '\uFE8D', '\uFE8E', 0, 0},               // alef
		{'\u0628', '\uFE8F', '\uFE90', '\uFE91', '\uFE92'}, // beh
		{'\u0629', '\uFE93', '\uFE94', 0, 0},               // teh marbuta
		{'\u062A', '\uFE95', '\uFE96', '\uFE97', '\uFE98'}, // teh
		{'\u062B', '\uFE99', '\uFE9A', '\uFE9B', '\uFE9C'}, // theh
		{'\u062C', '\uFE9D', '\uFE9E', '\uFE9F', '\uFEA0'}, // jeem
		{'\u062D', '\uFEA1', '\uFEA2', '\uFEA3', '\uFEA4'}, // hah
		{'\u062E', '\uFEA5', '\uFEA6', '\uFEA7', '\uFEA8'}, // khah
		{'\u062F', '\uFEA9', '\uFEAA', 0, 0},               // dal
		{'\u0630', '\uFEAB', '\uFEAC', 0, 0},               // thal
		{'\u0631', '\uFEAD', '\uFEAE', 0, 0},               // reh
		{'\u0632', '\uFEAF', '\uFEB0', 0, 0},               // zain
		{'\u0633', '\uFEB1', '\uFEB2', '\uFEB3', '\uFEB4'}, // seen
		{'\u0634', '\uFEB5', '\uFEB6', '\uFEB7', '\uFEB8'}, // sheen
		{'\u0635', '\uFEB9', '\uFEBA', '\uFEBB', '\uFEBC'}, // sad
		{'\u0636', '\uFEBD', '\uFEBE', '\uFEBF', '\uFEC0'}, // dad
		{'\u0637', '\uFEC1', '\uFEC2', '\uFEC3', '\uFEC4'}, // tah
		{'\u0638', '\uFEC5', '\uFEC6', '\uFEC7', '\uFEC8'}, // zah
		{'\u0639', '\uFEC9', '\uFECA', '\uFECB', '\uFECC'}, // ain
		{'\u063A', '\uFECD', '\uFECE', '\uFECF', '\uFED0'}, // ghain
		{'\u0641', '\uFED1', '\uFED2', '\uFED3', '\uFED4'}, // feh
		{'\u0642', '\uFED5', '\uFED6', '\uFED7', '\uFED8'}, // qaf
		{'\u0643', '\uFED9', '\uFEDA', '\uFEDB', '\uFEDC'}, // kaf (arabic)
		{'\u0644', '\uFEDD', '\uFEDE', '\uFEDF', '\uFEE0'}, // lam
		{'\u0645', '\uFEE1', '\uFEE2', '\uFEE3', '\uFEE4'}, // meem
		{'\u0646', '\uFEE5', '\uFEE6', '\uFEE7', '\uFEE8'}, // noon
		{'\u0647', '\uFEE9', '\uFEEA', '\uFEEB', '\uFEEC'}, // heh
		{'\u0648', '\uFEED', '\uFEEE', 0, 0},               // waw
		{'\u0649', '\uFEEF', '\uFEF0', '\uFBE8', '\uFBE9'}, // alef maksura
		{'\u064A', '\uFEF1', '\uFEF2', '\uFEF3', '\uFEF4'}, // yeh (arabic)
		{'\u067E', '\uFB56', '\uFB57', '\uFB58', '\uFB59'}, // peh
		{'\u0686', '\uFB7A', '\uFB7B', '\uFB7C', '\uFB7D'}, // tcheh
		{'\u0698', '\uFB8A', '\uFB8B', 0, 0},               // jeh
		{'\u06A9', '\uFB8E', '\uFB8F', '\uFB90', '\uFB91'}, // keheh (persian kaf)
		{'\u06AF', '\uFB92', '\uFB93', '\uFB94', '\uFB95'}, // gaf
		{'\u06CC', '\uFBFC', '\uFBFD', '\uFBFE', '\uFBFF'}, // farsi yeh
	};

	// alef forms that make a ligature after lam, and the ligature's isolated and final forms
	private static final char[][] lam_alef = {
		{'\u0622', '\uFEF5', '\uFEF6'},
		{'\u0623', '\uFEF7', '\uFEF8'},
		{'\u0625', '\uFEF9', '\uFEFA'},
		{'\u0627', '\uFEFB', '\uFEFC'},
	};

	public static String reshape(String text) {
		StringBuilder out = new StringBuilder(text.length());
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			char[] f = forms_of(c);
			if (f == null) {
				out.append(c);
				i++;
				continue;
			}
			boolean prev = joins_next(text, i);
			if (c == '\u0644' && i + 1 < text.length()) {
				char[] lig = lam_alef_of(text.charAt(i + 1));
				if (lig != null) {
					out.append(prev ? lig[2] : lig[1]);
					i += 2;
					continue;
				}
			}
			boolean next = f[3] != 0 && joins_prev(text, i);
			if (prev && next) {
				out.append(f[4]);
			} else if (prev) {
				out.append(f[2]);
			} else if (next) {
				out.append(f[3]);
			} else {
				out.append(f[1]);
			}
			i++;
		}
		return out.toString();
	}

	private static char[] forms_of(char c) {
		for (char[] f : forms) {
			if (f[0] == c) {
				return f;
			}
		}
		return null;
	}

	private static char[] lam_alef_of(char c) {
		for (char[] l : lam_alef) {
			if (l[0] == c) {
				return l;
			}
		}
		return null;
	}

	// tatweel and the zero-width joiner join on both sides without changing themselves
	private static boolean is_joiner(char c) {
		return c == '\u0640' || c == '\u200D';
	}

	// harakat and other combining marks sit on a letter and do not break the chain
	private static boolean is_mark(char c) {
		return Character.getType(c) == Character.NON_SPACING_MARK;
	}

	// does the character before position i connect to the letter at i
	private static boolean joins_next(String text, int i) {
		int j = i - 1;
		while (j >= 0 && is_mark(text.charAt(j))) {
			j--;
		}
		if (j < 0) {
			return false;
		}
		char c = text.charAt(j);
		char[] f = forms_of(c);
		return is_joiner(c) || (f != null && f[3] != 0);
	}

	// does the character after position i connect to the letter at i
	private static boolean joins_prev(String text, int i) {
		int j = i + 1;
		while (j < text.length() && is_mark(text.charAt(j))) {
			j++;
		}
		if (j >= text.length()) {
			return false;
		}
		char c = text.charAt(j);
		// every letter in the table joins to the one before it, except hamza
		return is_joiner(c) || (forms_of(c) != null && c != '\u0621');
	}
}
