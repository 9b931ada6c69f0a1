package com.jalnevia.filmrise;

import java.util.ArrayList;

/**
 * The recent search queries, newest first, as SharedPrefMemory saves them.
 */
public class CustomArrayList extends ArrayList<String> {
}
