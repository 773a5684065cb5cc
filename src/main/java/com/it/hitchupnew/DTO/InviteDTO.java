/*
 * Holds six plain strings with no checks or derived values, set through either constructor or the
 * setters.
 */
package com.it.hitchupnew.DTO;

public class InviteDTO {
	String email, status, randomNumber, subcribesLink, spamlink, message;

	/**
	 * Leaves every field null until its setter is called, so callers must set whatever they later
	 * read.
	 */
	public InviteDTO() {

	}

	/**
	 * All six arguments are String and matched by position, so a swapped pair, such as the two
	 * links, compiles without error.
	 */
	public InviteDTO(String email, String status, String randomNumber,
			String subcribesLink, String spamlink, String message) {

		this.email = email;
		this.status = status;
		this.randomNumber = randomNumber;
		this.subcribesLink = subcribesLink;
		this.spamlink = spamlink;
		this.message = message;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRandomNumber() {
		return randomNumber;
	}

	public void setRandomNumber(String randomNumber) {
		this.randomNumber = randomNumber;
	}

	public String getSubcribesLink() {
		return subcribesLink;
	}

	public void setSubcribesLink(String subcribesLink) {
		this.subcribesLink = subcribesLink;
	}

	public String getSpamlink() {
		return spamlink;
	}

	public void setSpamlink(String spamlink) {
		this.spamlink = spamlink;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
