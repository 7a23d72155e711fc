package app.ui;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * A scheduler for pieces. Keeps the tasks for each piece ordered by {@link Priority}. If there are
 * no more slots available for tasks from lower priority queues, {@link #takeOrSteal(int, long)} steals tasks from the other
 * queues.
 **/
public class RequestQueue
{
    private static final Priority hintPriority = Priority.HINT;
    private int inFlight = 0;
    private final ArrayList<LinkedList<SlotReference>> queues = new ArrayList<LinkedList<SlotReference>>(Priority.values().length);

    public RequestQueue()
    {
        for (int i = 0; i < Priority.values().length; i++)
            queues.add(new LinkedList<SlotReference>());
    }

    /** Get a ready task for each priority (if the priority is not overbooked), and mark it as active. */
    public SlotReference pollReady(long now) throws PieceCompleteException
    {
        for (Priority p : Priority.values())
        {
            // Take tasks while fewer than the priority's maximum are in flight
            while (inFlight < p.getMaxInFlight())
            {
                // Slots whose owner is not available are dropped from the queue, not put back.
                final SlotReference slot = queues.get(p.ordinal()).poll();
                if (slot == null)
                    break;
                if (slot.owner.isAvailable())
                {
                    slot.owner.getTimer().start(now);
                    markTaken(slot);
                    return slot;
                }
            }
        }
        return null;
    }

    protected void markTaken(SlotReference slot)
    {
        // Every markTaken must be matched by one release(); inFlight is shared by all priorities.
        inFlight++;
        slot.owner.activate();
    }

    /**
     * Enqueue a waiting slot. Will be queued by the block request priority.
     * 
     * @param slot
     */
    public void enqueue(SlotReference slot)
    {
        final Priority priority = slot.owner.getPriority();
        LinkedList<SlotReference> linkedList = queues.get(priority.ordinal());

        // Hint slots go to the front, so the back of the hint queue always holds the
        // longest-waiting hints.
        if (priority == hintPriority)
            linkedList.addFirst(slot);
        else
            linkedList.addLast(slot);
        slot.owner.markWaiting();
    }

    /** 
     * Takes a selection or steals task from other request lists
     */
    public SlotReference takeOrSteal(int order, long now)
    {
        // Take hint slots from the end of the queue while they have waited too long
        LinkedList<SlotReference> queue = queues.get(hintPriority.ordinal());
        if (!queue.isEmpty())
        {
            SlotReference slot = queue.getLast();
            // Only hints waited more than 900000 time units (as measured by the timer) are taken
            // here, oldest first.
            while (slot.owner.getTimer().elapsed(now) > 900000L)
            {
                SlotReference last = queue.removeLast();
                assert (slot == last);
                if (slot.owner.isAvailable())
                {
                    markTaken(slot);
                    return slot;
                }

                if (queue.isEmpty())
                    break;
                slot = queue.getLast();
            }
        }

        // Steal work from the queues
        for (LinkedList<SlotReference> currQueue : queues)
        {
            // Skip as many entries as the order asks for
            order -= currQueue.size();
            while (order < 0)
            {
                // The hint queue is stolen from its back, its oldest end; other queues from the
                // front.
                final SlotReference slot = queue == currQueue ? currQueue.removeLast() : currQueue.removeFirst();
                if (slot.owner.isAvailable())
                {
                    markTaken(slot);
                    return slot;
                }
                order++;
            }
        }
        return null;
    }

   
    /**
     * Releases a slot, declares it as no longer active.
     */
    public void release()
    {
        inFlight--;
        assert inFlight >= 0;
    }

    public boolean isEmpty()
    {
        for (LinkedList<SlotReference> list : queues)
            if (!list.isEmpty())
                return false;
        return true;
    }

    /** Asserts that slots are in flight or the RequestQueue is empty **/
    public void verifyReleased()
    {
        // Holds when something is in flight or nothing is queued.
        assert inFlight > 0 || isEmpty();
    }
}
