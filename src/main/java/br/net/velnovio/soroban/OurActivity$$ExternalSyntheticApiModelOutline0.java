/*
 * Declares an empty final class with no fields or methods.
 */
package br.net.velnovio.soroban;

public final class OurActivity$$ExternalSyntheticApiModelOutline0 {
}
