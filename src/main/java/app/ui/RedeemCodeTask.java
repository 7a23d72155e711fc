/*
 * Background job that redeems a storage code for a StoragePropertiesPage. It looks up the trimmed
 * code and refreshes the session state on success. On failure it stores a UserException on the
 * page for later display. In every case it clears the page's redeeming flag and schedules an
 * update.
 */
package app.ui;

import java.io.IOException;

class RedeemCodeTask implements Runnable {
    final String code;
    final StoragePropertiesPage owner;

    RedeemCodeTask(StoragePropertiesPage storagePropertiesPage, String code) {
        this.owner = storagePropertiesPage;
        this.code = code;
    }

    public void run() {
        try {
            this.owner.redeemer.lookup(this.code.trim());
            this.owner.storage.refreshState();
        } catch (ContentException e) {
            this.owner.redeemError = new UserException(Messages.getString("Error.buying.redeem", this.code), e);
        } catch (IOException e2) {
            this.owner.redeemError = new UserException(Messages.getString("Error.buying.redeem", this.code), e2);
        } catch (ClientStatusPacket e3) {
            this.owner.redeemError = new UserException(Messages.getString("LacieCode.codeFamilyAlreadyUsed"), false, "sales@storebox.example");
        } catch (EmptyResponse e4) {
            this.owner.redeemError = new UserException(Messages.getString("Error.buying.redeem.discountOnly"), false, "sales@storebox.example");
        } catch (BaseResponse e5) {
            // Checks the untrimmed code. An available code gets the group-code message without a
            // cause; any other BaseResponse gets the generic message with the cause.
            if (this.owner.redeemer.isAvailable(this.code)) {
                this.owner.redeemError = new UserException(Messages.getString("Error.buying.redeem.groupCodeInPrefs", this.code), false);
                return;
            }
            this.owner.redeemError = new UserException(Messages.getString("Error.buying.redeem", this.code), e5, false);
        } finally {
            // Also runs after the return above and when an unchecked exception escapes, so the
            // page never stays in the redeeming state.
            this.owner.redeeming = false;
            this.owner.scheduleUpdate();
        }
    }
}
