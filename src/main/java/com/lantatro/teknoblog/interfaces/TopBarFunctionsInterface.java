/*
 * Declares an interface with no methods, so implementing it requires nothing.
 */
package com.lantatro.teknoblog.interfaces;

public interface TopBarFunctionsInterface
{
}
