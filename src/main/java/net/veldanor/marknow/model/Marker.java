/*
 * Empty model class with no fields or behavior.
 */
package net.veldanor.marknow.model;

public class Marker {
}
