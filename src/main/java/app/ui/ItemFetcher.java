/*
 * Adapts an AbstractIndex into an Archiver of ShareContainer items. archive hands an item to the
 * inherited store. load and getItem fetch an entry by number through the inherited load, cast it
 * to ShareContainer and let the listed exception types escape unchanged. Any other
 * SerializableException is wrapped in an unchecked RuntimeException.
 */
package app.ui;

import java.util.concurrent.TimeoutException;

public class ItemFetcher extends AbstractIndex implements Archiver
{
   public ShareContainer getItem(int n) throws TimeoutException, RelationEvent, MetaResponse, ElementRangeMessage,
         ElementsMessage, ElementMachineException, ElementDeletedException, ElementNeverExistedException,
         ElementSuspendedException, FailureMessage, InvalidFileNameException, HeaderPacket, StorageQuotaException,
         CompanyNameTakenException, ContextErrorException, GroupsLimitExceededException, MemberCountException,
         NonExistingCompanyException, BaseResponse, TextMessage, LettersMessage, TextMessage2
   {
      try {
         // super.load binds to the inherited method, not the override below, so this call does not
         // come back into load. The cast throws ClassCastException if the entry is not a
         // ShareContainer.
         return (ShareContainer) super.load(n);
      } catch (ElementRangeMessage e) {
         throw e;
      } catch (ElementsMessage e) {
         throw e;
      } catch (ElementNeverExistedException e) {
         throw e;
      } catch (ElementDeletedException e) {
         throw e;
      } catch (ElementMachineException e) {
         throw e;
      } catch (MetaResponse e) {
         throw e;
      } catch (FailureMessage e) {
         throw e;
      } catch (HeaderPacket e) {
         throw e;
      } catch (ElementSuspendedException e) {
         throw e;
      } catch (StorageQuotaException e) {
         throw e;
      } catch (RelationEvent e) {
         throw e;
      } catch (MemberCountException e) {
         throw e;
      } catch (CompanyNameTakenException e) {
         throw e;
      } catch (TextMessage e) {
         throw e;
      } catch (LettersMessage e) {
         throw e;
      } catch (SubErrorBException e) {
         throw e;
      } catch (SubErrorCException e) {
         throw e;
      } catch (SubErrorAException e) {
         throw e;
      } catch (NonExistingCompanyException e) {
         throw e;
      } catch (GroupsLimitExceededException e) {
         throw e;
      } catch (InvalidFileNameException e) {
         throw e;
      } catch (TextMessage2 e) {
         throw e;
      } catch (ContextErrorException e) {
         throw e;
      } catch (ClientStatusPacket e) {
         throw e;
      } catch (CompanyQueryResponse e) {
         throw e;
      } catch (EmptyResponse e) {
         throw e;
      } catch (ResponseWithBuffer e) {
         throw e;
      } catch (BaseResponse e) {
         // Each catch above only rethrows, which keeps those types from reaching the last handler,
         // since Java uses the first matching clause. A new type that should reach callers
         // unwrapped needs its own clause above this point.
         throw e;
      } catch (SerializableException e) {
         throw new RuntimeException(e);
      }
   }

   @Override
   public void archive(ShareContainer item)
   {
      super.store(item);
   }

   @Override
   public Object load(int n) throws TimeoutException, RelationEvent, MetaResponse, ElementRangeMessage,
         ElementsMessage, ElementMachineException, ElementDeletedException, ElementNeverExistedException,
         ElementSuspendedException, FailureMessage, InvalidFileNameException, HeaderPacket, StorageQuotaException,
         CompanyNameTakenException, ContextErrorException, GroupsLimitExceededException, MemberCountException,
         NonExistingCompanyException, BaseResponse, TextMessage, LettersMessage, TextMessage2
   {
      // Routes load through getItem, so calls to load get the same cast and exception handling.
      return getItem(n);
   }
}
