/*
 * Declares SpotxAdPlayer as an empty public class with no declared members.
 */
package com.jalnevia.filmrise;

public class SpotxAdPlayer {
}
