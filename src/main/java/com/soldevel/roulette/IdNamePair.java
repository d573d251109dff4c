/*
 * Holds a mutable integer id paired with a name, both package-visible.
 */
package com.soldevel.roulette;

public class IdNamePair {
    int id;
    String name;

    public IdNamePair(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
