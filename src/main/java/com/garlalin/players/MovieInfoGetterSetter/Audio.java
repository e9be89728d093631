/*
 * Declares an empty class with no fields or methods beyond the implicit default constructor.
 */
package com.garlalin.players.MovieInfoGetterSetter;

public class Audio {
}
