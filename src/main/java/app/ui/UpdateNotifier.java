/*
 * Decides once per instance whether to prompt about an available component update or install, and
 * builds the label and message text for that prompt. checkForUpdate returns a prompt only on its
 * first call, and only when that call is interactive and not a webstart launch. It also needs an
 * overlay service with a pending request, verification enabled, and a request that is mandatory or
 * differs from the recorded postponed version.
 */
package app.ui;

import com.lanladex.loader2.service.IApplicationInfo;

public class UpdateNotifier {
   private final IApplicationInfo appInfo;

   private boolean started;

   public UpdateNotifier(IApplicationInfo appInfo) {
      this.appInfo = appInfo;
      this.started = false;
   }

   public synchronized PromptInfo checkForUpdate(boolean interactive) {
      PromptInfo prompt = null;
      if (!started) {
         if (interactive) {
            final OverlayComponent overlay = (OverlayComponent) FacadeApplication.getService(OverlayComponent.class);
            boolean webstart = appInfo.getProperty("webstart") != null;
            if (overlay != null && !webstart) {
               final MoveRequest request = overlay.getInstaller();
               if (request != null) {
                  final StoreSettings settings = SettingsHolder.getInstance().getConfig().getGeneralSettings();
                  if (settings.isVerifyEnabled()
                        && (request.isMandatoryUpdate() || !request.getAvailableVersion().equals(settings.getRemoteName()))) {
                     prompt = new UpdatePrompt(this, request, overlay);
                  }
               }
            }
         }
         // Set on the first call whatever the outcome, so a first non-interactive call rules out
         // any later prompt from this instance.
         started = true;
      }
      return prompt;
   }

   final String updateOrInstallLabel(MoveRequest request) {
      if (request.isUpdate()) {
         return Messages.getString("ShellIntegration.update");
      } else {
         return Messages.getString("ShellIntegration.install");
      }
   }

   /**
    * Optional updates, mandatory updates and installs each get their own message, and a restart
    * note is appended when the request needs one.
    */
   final String buildUpdateMessage(MoveRequest request) {
      String message;
      if (request.isUpdate()) {
         if (request.isUpdate() && !request.isMandatoryUpdate()) {
            message = Messages.getString("OverlayiconsDllSetupFacade.MessageUpdateNotMandatory", request.getComponentName());
         } else {
            message = Messages.getString("OverlayiconsDllSetupFacade.MessageUpdate", request.getComponentName());
         }
      } else {
         message = Messages.getString("OverlayiconsDllSetupFacade.MessageShort", request.getComponentName());
      }
      if (request.isLanladexRestartNeeded()) {
         message += Messages.getString("OverlayiconsDllSetupFacade.LanladexRestartNeeded");
      }
      return message;
   }
}
