/*
 * Redeems one activation code on a worker thread and writes the outcome into the owning AsyncJob.
 * Without a target entry it uses the owner's default entry and the caller's key part; with a
 * target it uses that entry's own key part. The finally block sets the result, runs the owner's
 * execute step on success and then signals completion.
 */
package app.ui;

class RedeemVoucherJob implements Runnable {
   final ActivationCode voucher;
   final AsyncJob owner;

   RedeemVoucherJob(AsyncJob owner, ActivationCode voucher) {
      this.owner = owner;
      this.voucher = voucher;
   }

   public void run() {
      String generalError = Messages.getString("ManageCompanyFacade.redeem.error.general2", voucher.toDisplayString(),
            "http://vendor.example/support");
      try {
         StorageNode caller = owner.appContext.getSession().getUserNode();
         if (owner.targetEntry == null) {
            // Without a target, redemption needs at least one pending voucher; otherwise no
            // service call is made and the general error is set.
            if (owner.pendingVouchers.size() >= 1) {
               owner.appContext.getServices().getVoucherService().redeem(owner.defaultEntry.getEntry(), voucher, owner.defaultKey, caller.getKeyPart());
            } else {
               owner.errorMessage = generalError;
            }
         } else {
            owner.appContext.getServices().getVoucherService().redeem(owner.targetEntry.getEntry(), voucher, owner.targetEntry.getKeyPart());
         }
      } catch (SubErrorCException ex) {
         // Each of the three specific redemption errors gets its own message; all other caught
         // failures share the general one.
         owner.errorMessage = Messages.getString("ManageCompanyFacade.redeem.error.invalid", voucher.toDisplayString());
      } catch (SubErrorBException ex) {
         owner.errorMessage = Messages.getString("ManageCompanyFacade.redeem.error.alreadyUsed", voucher.toDisplayString());
      } catch (SubErrorAException ex) {
         owner.errorMessage = Messages.getString("ManageCompanyFacade.redeem.error.basePack", voucher.toDisplayString());
      } catch (ChainedIOException ex) {
         owner.errorMessage = generalError;
      } catch (SerializableException ex) {
         owner.errorMessage = generalError;
      } catch (InterruptedException ex) {
         owner.errorMessage = generalError;
         Thread.currentThread().interrupt();
      } catch (ContentException ex) {
         owner.errorMessage = generalError;
      } finally {
         owner.state = TaskState.DONE;
         // Success is inferred from errorMessage being null, so it must be null when the job
         // starts.
         if (owner.errorMessage == null) {
            owner.resultMessage = new ValidationResult(MessageLevel.INFO, Messages.getString("ManageCompanyFacade.redeem.success"));
            try {
               // Failures of this step go to failure and do not change the success message.
               owner.execute();
            } catch (Exception ex) {
               owner.failure = ex;
            }
         } else {
            owner.resultMessage = new ValidationResult(MessageLevel.ERROR, owner.errorMessage);
         }
         // Cleared last, after state and result are set, so listeners see the final values.
         owner.running = false;
         owner.notifyFinished();
      }
   }
}
