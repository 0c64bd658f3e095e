/*
 * Declares a single search action that a screen can implement.
 */
package com.lantatro.teknoblog.interfaces;

public interface  BaseMenuInterace
{
	void search();
}
