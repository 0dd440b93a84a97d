/*
 * Checks EnvioService.modulo11 on three 43-digit strings that differ only in the last digit,
 * expecting 4 for one and 0 for the others.
 */
package rest;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EnvioServiceTest {

	@Test
	public void modulo11DaChaveDeAcesso() {
		assertEquals(4, EnvioService.modulo11("4324120901234500019055001000000123100000001"));
		// Remainders 0 and 1 both give digit 0.
		assertEquals(0, EnvioService.modulo11("4324120901234500019055001000000123100000003"));
		assertEquals(0, EnvioService.modulo11("4324120901234500019055001000000123100000009"));
	}
}
