package _360Security;

/**
 * One item of a cloud verdict's extra INI data (see ExtIniBundle).
 */
public class ExtIniItem {
}
