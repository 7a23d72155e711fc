/*
 * Callback that receives a private key, a public key and a machine id.
 */
package app.ui;

public interface ResultListener2 extends ByteSink {
	void onResult(PrivateKey privateKey, PublicKey publicKey, MachineId machineId);
}
