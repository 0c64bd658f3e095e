/*
 * Declares the refresh action that a screen runs from its menu.
 */
package com.lantatro.teknoblog.interfaces;

public interface  MenuInterace
{
	void refreshByMenu();
}
