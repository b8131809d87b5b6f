/* Stand-in for the emojicon library's Emojicon: one emoji, held as its characters. */
package com.rockerhieu.emojicon.emoji;

public class Emojicon {
	private final String emoji;

	private Emojicon(String emoji) {
		this.emoji = emoji;
	}

	public static Emojicon fromChars(String chars) {
		return new Emojicon(chars);
	}

	public String getEmoji() {
		return emoji;
	}
}
