/*
 * Holds three int fields for a card, each exposed through a matching getter.
 */
package com.priratix.videopokerfree;

public class Carte {

	public int imagine, valoare, culoare;

	public int getImagine() {
		return imagine;
	}

	public int getValoare() {
		return valoare;
	}

	public int getCuloare() {
		return culoare;
	}

}
