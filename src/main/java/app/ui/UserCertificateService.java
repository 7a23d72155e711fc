/*
 * Reaches the user element through the session model set by setModel. Its key is the type-40 entry
 * in the room's access list, and the element is fetched under the user node. createUserCertificate
 * builds a key pair, sends its public key through the CommandSender and blocks until a
 * StorageBlockOp registers it. scheduleRenewal hands a CertificateRenewalTask to the shared
 * executor, and the task then reschedules itself. getOrCreateUserElement, createUserCertificate
 * and getLocalId assert that a model is set.
 */
package app.ui;

import com.lanladex.roof.nas_config.BWLanladexID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages the user element and registers and renews its user certificate.
 */
public class UserCertificateService {
	static final Logger log = LoggerFactory.getLogger(UserCertificateService.class);
	private CommandSender cryptoProvider;
	private Session2 model;

	public UserCertificateService() {
		this.cryptoProvider = new CommandSender(Network.getInstance());
		this.model = null;
	}

	/**
	 * Throws ContentException when the tree holds no type-40 key, or when no session set the model,
	 * as for the installer's device discovery before any login.
	 */
	public UserElement getUserElement() throws ContentException {
		if (model == null) {
			throw new ContentException("model not set in roof service");
		}

		ElementKey userKey = model.getNodeSpace().getRoom().getAccessList().getEntry((byte) 40);
		if (userKey == null) {
			throw new ContentException(new ElementNeverExistedException(KeyPair.EMPTY), "devices element doesn't exist", 2);
		}
		return (UserElement) model.getEntryFor(model.getUserNode().getEntry(), userKey);
	}

	public GroupModel getRoot() {
		// Returns null before setModel instead of throwing.
		return this.model == null ? null : model.getNodeSpace();
	}

	public UserElement getOrCreateUserElement() throws SerializableException, InterruptedException {
		assert (model != null) : "model not set in roof service";

		ElementKey userKey = model.getNodeSpace().getRoom().getAccessList().getEntry((byte) 40);
		if (userKey == null) {
			// With no type-40 entry yet, registering a certificate creates it, and its key is
			// used.
			userKey = createUserCertificate().getElement();
		}
		return (UserElement) model.getEntryFor(model.getUserNode().getEntry(), userKey);
	}

	public KeyPair createUserCertificate() throws SerializableException, InterruptedException {
		assert (model != null) : "model not set in roof service";

		log.debug("registering new user certificate");
		KeyPair2 keyPair = new KeyPair2();
		// The public key is sent with the node space's filter, and the reply bytes become the
		// stored public key.
		ByteBlob2 publicKey = new ByteBlob2(cryptoProvider.sendOrderedRequestBytes(keyPair.getPublicKey(), model.getNodeSpace().getFilter()));
		StorageBlockOp enrollment = new StorageBlockOp(model.getNodeSpace().getRoom(), keyPair.getPrivateKey(), publicKey);
		// Registers, then waits for completion before reading the cache key; interruption or a
		// failed operation propagates to the caller.
		enrollment.registerBlocking();
		enrollment.awaitCompletion();
		return enrollment.getCacheKey();
	}

	void scheduleRenewal(final long delay) {
		TaskExecutor.SHARED.schedule(delay, new CertificateRenewalTask(this));
	}

	public BWLanladexID getLocalId() {
		assert (model != null) : "model not set in roof service";

		ElementKey key = model.getUserNode().getEntry();
		// Builds the id from the user node key's id, creating machine and element type.
		return new BWLanladexID(key.getId(), key.getCreatingMachine(), key.getElementType());
	}

	public CommandSender getKeyProvider() {
		return cryptoProvider;
	}

	public void setModel(Session2 model) {
		this.model = model;
	}
}
