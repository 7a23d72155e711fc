/*
 * Request/response client over a Connection. Each sendX and visit method wraps its arguments in
 * one message object and hands it, with a handler, to sender.send, so the reply reaches that
 * handler. The fetch, isActivated and AndWait methods create their own future-style callback, send
 * through the matching sendX, and then read the result from that callback, so the caller gets a
 * plain return value. The RedeemService methods at the end delegate to those waiting forms. The
 * class declares no fields of its own.
 */
package app.ui;

import java.util.concurrent.TimeoutException;

public class ServiceClient extends BaseServiceClient implements Visitor, RedeemService {

    /**
     * The connection goes to the base constructor, and every method below sends through the
     * inherited sender field.
     */
    public ServiceClient(Connection sender) {
        super(sender);
    }

    /**
     * Visitor entry point. A ResultMessage built from the signature and access provider is sent,
     * and its reply goes to resultList. The other visit overloads follow the same pattern of one
     * message and one handler.
     */
    @Override
    public void visit(ArrayResultListener resultList, DefaultName commandHashSignature,
            AccessProvider signProvider) {
        sender.send(new ResultMessage(commandHashSignature, signProvider), resultList);
    }

    @Override
    public void visit(ElementsHandler protobufArrayHandler,
            DefaultName commandHashSignature, AccessProvider signProvider) {
        sender.send(new SignedElementsMessage(commandHashSignature, signProvider),
                protobufArrayHandler);
    }

    /**
     * Unlike the signed visits, this request carries an element key and no AccessProvider.
     */
    @Override
    public void visit(SelectedHandler storagePerformanceRelationHandler,
            DefaultName commandHashSignature, ElementKey elementKey) {
        sender.send(new SelectedMessage(commandHashSignature, elementKey),
                storagePerformanceRelationHandler);
    }

    /**
     * Two DefaultName values go into the ResetMessage in parameter order: the command signature
     * first, then the statistics signature.
     */
    @Override
    public void visit(StartHandler performanceByCorporationHandler,
            DefaultName commandHashSignature,
            DefaultName balanceStateStatisticsCommandHashSignature,
            AccessProvider signProvider) {
        sender.send(new ResetMessage(commandHashSignature,
                balanceStateStatisticsCommandHashSignature, signProvider),
                performanceByCorporationHandler);
    }

    /**
     * The SaveMessage takes its fields in parameter order, key first, and the reply goes to
     * saveCallback.
     */
    public void sendSave(SaveCallback saveCallback,
            ElementKey elementKey,
            String commandHashSignature,
            String namespace,
            String entityName,
            String propertyName) {
        sender.send(new SaveMessage(
                elementKey, commandHashSignature, namespace, entityName,
                propertyName), saveCallback);
    }

    public void sendArray(ItemListener3 handler,
            ElementKey[] elementKeys,
            AccessProvider signProvider) {
        sender.send(new ElementKeyListElement(elementKeys,
                signProvider), handler);
    }

    /**
     * from and until are passed through as strings; no parsing or range check happens here.
     */
    public void sendReset(ResetCallback callback,
            String namespace,
            String[] entityNames,
            String propertyName,
            String from,
            String until,
            AccessProvider signProvider) {
        sender.send(new ResetRequest(namespace, entityNames,
                propertyName, from, until, signProvider), callback);
    }

    /**
     * Packs eight values into one SignedRecordB in parameter order. invite below relies on that
     * order when it maps its own arguments onto them.
     */
    public void sendIdentity(CloseHandler sink,
            ElementKey elementKey,
            String idd,
            ElementKey corporationKey,
            Handle territory,
            String commandName,
            String argsString,
            DefaultName commandHashSignature,
            AccessProvider signProvider) {
        sender.send(new SignedRecordB(elementKey, idd,
                corporationKey, territory, commandName,
                argsString, commandHashSignature, signProvider), sink);
    }

    /**
     * Waiting form of sendIdentity. It takes the same arguments except for the handler, which it
     * supplies itself.
     */
    public void sendIdentityAndWait(ElementKey elementKey,
            String idd, ElementKey corporationKey, Handle territory,
            String commandName, String argsString,
            DefaultName commandHashSignature,
            AccessProvider signProvider) throws FailureMessage {
        // Created before the send, so the same object is both the reply handler and the thing
        // waited on.
        VoidFuture4 callback = new VoidFuture4();
        sendIdentity(callback, elementKey, idd, corporationKey,
                territory, commandName, argsString, commandHashSignature,
                signProvider);
        try {
            // The method returns only after getVoid(0) returns. A TimeoutException is rethrown as
            // an unchecked RuntimeException. Since sendIdentity declares no checked exceptions, a
            // FailureMessage can only come from getVoid.
            callback.getVoid(0);
        } catch (TimeoutException e) {
            throw new RuntimeException(e);
        }
    }

    public void sendReferral(EventListener2 handler,
            Identifier referralCode) {
        sender.send(new ReferralCodeMessage(referralCode), handler);
    }

    public Container2 fetchContainer(Identifier referralCode) {
        // The ContainerFuture is the reply handler, and getContainer supplies the returned value.
        ContainerFuture future = new ContainerFuture();
        sendReferral(future, referralCode);
        return future.getContainer();
    }

    public void sendLabel(LabelCallback callback, AccessProvider signProvider) {
        sender.send(new SignedStringBlock(signProvider), callback);
    }

    /**
     * Returns the e-mail address.
     *
     * @return the e-mail address.
     */
    public String fetchEmail(AccessProvider signProvider)
            throws FailureMessage {
        // The reply to the label request is read back as an e-mail: EmailResult is the
        // LabelCallback handed to sendLabel, and getEmail supplies the result.
        EmailResult client = new EmailResult();
        sendLabel(client, signProvider);
        return client.getEmail();
    }

    @Override
    public void visit(ItemsCallback callback, AccessProvider signProvider) {
        sender.send(new SignedRelationBlock(signProvider), callback);
    }

    @Override
    public void visit(QuotaHandler handler, AccessProvider signProvider) {
        sender.send(new AbstractQuotaMessage(signProvider), handler);
    }

    public void sendClose(CloseCallback sink,
            byte values,
            AccessProvider signProvider) {
        // values is one byte, passed to ByteContainerBlock together with the access provider.
        sender.send(new ByteContainerBlock(values, signProvider),
                sink);
    }

    public void sendGlobalPrefs(ProgressCallbackListener handler,
            Account account,
            AccessProvider signProvider) {
        sender.send(new GlobalPrefsMessage(account, signProvider), handler);
    }

    public void sendContactInfo(GroupsListener callback,
            ContactIdentity identity) {
        sender.send(new ContactInfoElement(identity), callback);
    }

    public ElementKey[] fetchKeys(ContactIdentity identity) {
        // Same request as sendContactInfo. The KeyArrayFuture serves as the GroupsListener, and
        // getKeys supplies the array.
        KeyArrayFuture future = new KeyArrayFuture();
        sendContactInfo(future, identity);
        return future.getKeys();
    }

    /**
     * The accounts registered with the address. An invalid address reaches the caller; any other
     * error is thrown unchecked.
     */
    public ElementKey[] searchByEmail(EmailContact address) throws InvalidEmailException {
        KeyArrayFuture future = new KeyArrayFuture();
        // The EmailContact is sent as a ContactIdentity, the same request fetchKeys uses. Only the
        // way the result is read differs.
        sendContactInfo(future, address);
        try {
            // The first catch lets InvalidEmailException through unchanged. Any other
            // SerializableException from get is wrapped in LinkedRuntimeException.
            return future.get();
        } catch (InvalidEmailException e) {
            throw e;
        } catch (SerializableException e) {
            throw new LinkedRuntimeException(e);
        }
    }

    public void sendFileName(GroupUpdatable handler,
            FileName commandName) {
        sender.send(new FileNameElement(commandName), handler);
    }

    public ElementKey fetchFirstKey(FileName commandName) {
        // findByHandle passes Handle values through here, so the FileName parameter also carries
        // handles.
        KeyResult callback = new KeyResult();
        sendFileName(callback, commandName);
        return callback.getFirstKey();
    }

    public void sendRelationUpdate(ItemCallback2 responseListener,
            RelationUpdate filters, AccessProvider signProvider) {
        sender.send(new ContainerBlock(filters, signProvider),
                responseListener);
    }

    public void sendName(NameCallback callback,
            String commandHashSignature,
            ElementKey minKey,
            ElementKey maxKey,
            String searchString,
            String returnedRange,
            String orderString,
            AccessProvider signProvider) {
        // The two keys and the five query strings go into NameRequest in parameter order.
        sender.send(new NameRequest(commandHashSignature, minKey,
                maxKey, searchString, returnedRange, orderString,
                signProvider), callback);
    }

    /**
     * Returns the string reported by the lookup. The server's FailureMessage and
     * InvalidEmailException reach the caller as they are, a failure on the way as ChainedIOException.
     */
    public String fetchName(String commandHashSignature,
            ElementKey minKey,
            ElementKey maxKey,
            String searchString,
            String returnedRange,
            String orderString,
            AccessProvider signProvider)
            throws FailureMessage, InvalidEmailException, ChainedIOException {
        StringLookup callback = new StringLookup();
        sendName(callback, commandHashSignature, minKey, maxKey,
                searchString, returnedRange, orderString, signProvider);
        // The value from awaitResult is cast to String, so a non-String result fails here with a
        // ClassCastException.
        return (String) callback.awaitResult();
    }

    public void sendNamed(EgPairListener callback, String identifier) {
        sender.send(new StringMessage2(identifier), callback);
    }

    @Override
    public void visit(BatchListener handler, ElementKey[] elementKeys,
            MachineId commandHashSignature, AccessProvider signProvider) {
        // The signature argument here is typed MachineId rather than DefaultName, and it goes into
        // ElementKeyBlock after the keys.
        sender.send(new ElementKeyBlock(elementKeys, commandHashSignature,
                signProvider), handler);
    }

    public void sendGroupName(ResetListener2 handler,
            GroupName offerRef,
            PublicKey keyInfo,
            AccessProvider signProvider) {
        sender.send(new SignedGroupRecord(offerRef, keyInfo,
                signProvider), handler);
    }

    public void sendGroupChanged(Notifiable handler,
            ElementKey elementKey,
            AccessProvider signProvider) {
        sender.send(new SignatureElement(elementKey, signProvider), handler);
    }

    public void sendRefresh(RefreshCallback2 callback,
            String commandHashSignature,
            String argsString,
            String minVotes,
            int maxReturnValues,
            AccessProvider signProvider) {
        // maxReturnValues is passed on as given; no range check happens in this method.
        sender.send(new MarkedRecord(commandHashSignature, argsString,
                minVotes, maxReturnValues, signProvider), callback);
    }

    public void sendString(StringCallback callback,
            String commandHashSignature, ElementKey blockNumbers) {
        sender.send(new StringKeyBlock(commandHashSignature, blockNumbers),
                callback);
    }

    public void sendDone(DoneCallback handler, String payload,
            AccessProvider signProvider) {
        sender.send(new DoneMessage(payload, signProvider), handler);
    }

    public void sendDoneAndWait(String payload,
            AccessProvider signProvider) throws FailureMessage {
        // Waiting form of sendDone: it returns after getVoidAt(0) returns and turns a
        // TimeoutException into a RuntimeException.
        VoidTaskResult callback = new VoidTaskResult();
        sendDone(callback, payload, signProvider);
        try {
            callback.getVoidAt(0);
        } catch (TimeoutException e) {
            throw new RuntimeException(e);
        }
    }

    public void sendDual(UpdateListener2 handler, String commandHashSignature,
            String orgRefSignature) {
        sender.send(new DualStringRecord(commandHashSignature,
                orgRefSignature), handler);
    }

    public void sendCompanyInfo(StartListener handler,
            ElementKey corporationKey,
            ActivationCode activationCode,
            DefaultName balanceStateStatisticsCommandHashSignature,
            AccessProvider signProvider) {
        sender.send(new SignatureMessage2(corporationKey,
                activationCode, balanceStateStatisticsCommandHashSignature,
                signProvider), handler);
    }

    public void sendCompanyInfoAndWait(ElementKey corporationKey,
            ActivationCode activationCode,
            DefaultName balanceStateStatisticsCommandHashSignature,
            AccessProvider signProvider)
            throws FailureMessage, ClientStatusPacket,
            CompanyNameTakenException,
            ContextErrorException, GroupsLimitExceededException,
            CompanyQueryResponse, CompanyAlreadyRedeemedCodeException {
        // The checked exceptions declared above can only come from awaitVoid, since
        // sendCompanyInfo declares none. Only TimeoutException is converted, into a
        // RuntimeException.
        VoidFuture2 callback = new VoidFuture2();
        sendCompanyInfo(callback, corporationKey, activationCode,
                balanceStateStatisticsCommandHashSignature, signProvider);
        try {
            callback.awaitVoid(0);
        } catch (TimeoutException e) {
            throw new RuntimeException(e);
        }
    }

    public void sendChannel(DoneListener handler,
            ElementKey corporationKey,
            ActivationCode activationCode, AccessProvider signProvider) {
        sender.send(new ChannelRecord(corporationKey, activationCode,
                signProvider), handler);
    }

    public void sendChannelAndWait(ElementKey corporationKey,
            ActivationCode activationCode, AccessProvider signProvider)
            throws FailureMessage,
            ContextErrorException, NonExistingCompanyException,
            CompanyAlreadyRedeemedCodeException {
        // Same waiting pattern, with VoidFutureWithTimeout as the DoneListener. The declared
        // exceptions come only from awaitVoid(0).
        VoidFutureWithTimeout callback = new VoidFutureWithTimeout();
        sendChannel(callback, corporationKey, activationCode,
                signProvider);
        try {
            callback.awaitVoid(0);
        } catch (TimeoutException e) {
            throw new RuntimeException(e);
        }
    }

    public void sendInfo(ProgressListener3 handler,
            ActivationCode activationCode,
            DefaultName balanceStateStatisticsCommandHashSignature) {
        sender.send(new CompanyInfoMessage(activationCode,
                balanceStateStatisticsCommandHashSignature), handler);
    }

    public void sendActivation(EnabledHandler handler,
            ActivationCode activationCode) {
        sender.send(new FlagMessage2(activationCode), handler);
    }

    public boolean isActivated(ActivationCode activationCode) throws ChainedIOException {
        // The result is cast to Boolean and unboxed, so the callback must deliver a non-null
        // Boolean; null would end in a NullPointerException.
        BooleanFutureA callback = new BooleanFutureA();
        sendActivation(callback, activationCode);
        return (Boolean) callback.awaitResult();
    }

    public void sendSubscription(SubscriptionListener handler,
            ElementKey corporationKey, AccessProvider signProvider) {
        sender.send(new SubscriptionRequest(corporationKey, signProvider),
                handler);
    }

    public void sendSigned(CompleteHandler handler,
            ElementKey corporationKey, ElementKey subregionKey,
            String associationNumber, String resultNumber,
            AccessProvider signProvider) {
        sender.send(new SignedRecordA(corporationKey, subregionKey,
                associationNumber, resultNumber, signProvider), handler);
    }

    public void sendSignedAndWait(ElementKey corporationKey,
            ElementKey subregionKey, String associationNumber,
            String resultNumber, AccessProvider signProvider) throws FailureMessage {
        // Same waiting pattern, with VoidFutureWithTimeoutD and awaitVoidD(0).
        VoidFutureWithTimeoutD callback = new VoidFutureWithTimeoutD();
        sendSigned(callback, corporationKey, subregionKey,
                associationNumber, resultNumber, signProvider);
        try {
            callback.awaitVoidD(0);
        } catch (TimeoutException e) {
            throw new RuntimeException(e);
        }
    }

    public void sendCountry(CountryHandler handler) {
        sender.send(new CountryMessage(), handler);
    }

    public CountryCode fetchState() {
        // CountryFuture is the CountryHandler, and getCountry supplies the result.
        // getServerCountry below delegates here.
        CountryFuture callback = new CountryFuture();
        sendCountry(callback);
        return callback.getCountry();
    }

    public void sendSignature(LabelHandler handler,
            ElementKey corporationKey, AccessProvider signProvider) {
        sender.send(new SignatureMessageA(corporationKey, signProvider),
                handler);
    }

    public void sendStatus(PingHandler handler,
            ElementKey corporationKey,
            String alliancePurchaseBackCommit, AccessProvider signProvider) {
        sender.send(new StatusRecord(corporationKey,
                alliancePurchaseBackCommit, signProvider), handler);
    }

    public void sendStatusAndWait(ElementKey corporationKey,
            String alliancePurchaseBackCommit, AccessProvider signProvider)
            throws FailureMessage, ProtocolErrorException {
        // Same waiting pattern, with VoidFutureWithTimeoutB. ProtocolErrorException and
        // FailureMessage can only come from awaitVoidB.
        VoidFutureWithTimeoutB callback = new VoidFutureWithTimeoutB();
        sendStatus(callback, corporationKey, alliancePurchaseBackCommit,
                signProvider);
        try {
            callback.awaitVoidB(0);
        } catch (TimeoutException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * RedeemService entry points start here. Each one delegates to a method above with no checks
     * of its own.
     */
    @Override
    public ElementKey[] findByEmail(EmailContact address) throws SerializableException {
        return searchByEmail(address);
    }

    @Override
    public ElementKey findByHandle(Handle handle) {
        // A Handle is accepted where a FileName is expected, so the handle lookup reuses the
        // FileNameElement request and returns the first key.
        return fetchFirstKey(handle);
    }

    @Override
    public void invite(ElementKey senderKey, String senderName, ElementKey account, Handle userName, String realName,
            String token, DefaultName company, AccessProvider senderData) throws SerializableException {
        // Arguments map by position onto sendIdentityAndWait: senderName becomes idd, userName the
        // territory, realName the commandName, token the argsString and company the
        // commandHashSignature.
        sendIdentityAndWait(senderKey, senderName, account, userName, realName, token, company, senderData);
    }

    @Override
    public CountryCode getServerCountry() {
        return fetchState();
    }

    @Override
    public void closeAccount(ElementKey account, String reason, AccessProvider senderData) throws SerializableException {
        // reason fills the alliancePurchaseBackCommit slot of the StatusRecord. The call returns
        // once awaitVoidB returns.
        sendStatusAndWait(account, reason, senderData);
    }
}
