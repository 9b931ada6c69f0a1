package com.jalnevia.filmrise;

/**
 * The player's ad manager. The player only declares a reference to one, so it has no members.
 */
public class AdPlayerManger {
}
