package net.zenledor.qadar.iikeydi;

/**
 * The tutorial's preferences. Tuto1 holds a field of this type and calls nothing on it yet.
 */
public class PrefManager {
}
