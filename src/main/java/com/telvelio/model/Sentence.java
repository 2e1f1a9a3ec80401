/*
 * Carries one sentence's id, its two texts, an audio file path and the id of its category, all set
 * through setters; the texts and the audio path have getters, while id and categoryId can only be
 * written.
 */
package com.telvelio.model;

/**
 * A row of the sentences table: its English and Kannada text and the asset that speaks it.
 */
public class Sentence {

	private long id;
	private String english;
	private String kannada;
	private String audioFilePath;
	private long categoryId;

	public void setId(long id) {
		this.id = id;
	}

	public String getEnglish() {
		return english;
	}

	public void setEnglish(String english) {
		this.english = english;
	}

	public String getKannada() {
		return kannada;
	}

	public void setKannada(String kannada) {
		this.kannada = kannada;
	}

	public String getAudioFilePath() {
		return audioFilePath;
	}

	public void setAudioFilePath(String audioFilePath) {
		this.audioFilePath = audioFilePath;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}
}
