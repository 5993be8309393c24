/*
 * Declares an empty class with no fields or methods, adding no behaviour.
 */
package net.cyvador.compat.cataclysm;

public class CataclysmRecipeGenerator{
}
