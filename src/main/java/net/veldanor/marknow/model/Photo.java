/*
 * Mutable holder of one image's file path; the constructor stores the path as given, with no
 * check, so path may be null.
 */
package net.veldanor.marknow.model;

/**
 * One photo of the device's photo store, by its file path.
 */
public class Photo {

    public String path;

    public Photo(String path) {
        this.path = path;
    }
}
