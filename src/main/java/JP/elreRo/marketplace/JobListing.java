/*
 * Holds one marketplace job posting: who posted it, the job type and task, the payment, the items
 * the worker must hand in and the items given as reward, plus an expiry time and progress flags.
 * The public constructor gives a new posting a random id and an expiry of creation time plus the
 * given duration, with no worker and every flag false. restore rebuilds a posting with every field
 * taken exactly as given, so saved state, worker and flags included, can be read back. After
 * construction only the worker and the four flags change, and both item lists are kept and
 * returned as the very list objects passed in.
 */
package JP.elreRo.marketplace;

import JP.elreRo.job.JobType;

import java.util.List;
import java.util.UUID;

import org.bukkit.inventory.ItemStack;

public class JobListing {
    /**
     * Random UUID from the public constructor; the manager uses it as the key of its listing map
     * and of the saved file sections.
     */
    private UUID listingId;
    private UUID sellerId;
    private String sellerName;
    private JobType jobType;
    private JobTask task;
    private double payment;
    private List<ItemStack> requiredItems;
    private List<ItemStack> rewardItems;
    /**
     * Absolute time in epoch milliseconds, not a duration; isExpired compares the current clock
     * against it.
     */
    private long expirationTime;
    /**
     * Null until a worker accepts; isAccepted is only a null test on this field, so there is no
     * separate accepted flag.
     */
    private UUID acceptedBy;
    private boolean completed;
    /**
     * In the manager this is set once the held payment leaves escrow, either deposited to the
     * worker on completion or refunded to the seller on cancel, so together with escrowHeld it
     * tells whether a payout is still owed.
     */
    private boolean paid;
    /**
     * Starts false even for new listings, so whoever creates a listing must set it after taking
     * the seller's money.
     */
    private boolean escrowHeld;
    /**
     * Set only when every delivered stack fit into an online seller's inventory.
     */
    private boolean itemsDelivered;

    /**
     * Used only by restore, which assigns every field itself.
     */
    private JobListing() {}

    public JobListing(UUID sellerId, String sellerName, JobType jobType, JobTask task,
                      double payment, List<ItemStack> requiredItems, List<ItemStack> rewardItems,
                      long duration) {
        this.listingId = UUID.randomUUID();
        this.sellerId = sellerId;
        this.sellerName = sellerName;
        this.jobType = jobType;
        this.task = task;
        this.payment = payment;
        this.requiredItems = requiredItems;
        this.rewardItems = rewardItems;
        // For example a duration of 3600000 ms makes the listing expire one hour after this line
        // runs; a zero or negative duration gives a listing that is expired at once.
        this.expirationTime = System.currentTimeMillis() + duration;
        this.completed = false;
        this.paid = false;
        this.escrowHeld = false;
        this.itemsDelivered = false;
    }

    /**
     * No checks and no new id are made here; expirationTime is taken as an absolute time, unlike
     * the duration of the public constructor.
     */
    public static JobListing restore(UUID listingId, UUID sellerId, String sellerName, JobType jobType,
                                     JobTask task, double payment, List<ItemStack> requiredItems,
                                     List<ItemStack> rewardItems, long expirationTime, UUID acceptedBy,
                                     boolean completed, boolean paid, boolean escrowHeld, boolean itemsDelivered) {
        JobListing l = new JobListing();
        l.listingId = listingId;
        l.sellerId = sellerId;
        l.sellerName = sellerName;
        l.jobType = jobType;
        l.task = task;
        l.payment = payment;
        l.requiredItems = requiredItems;
        l.rewardItems = rewardItems;
        l.expirationTime = expirationTime;
        l.acceptedBy = acceptedBy;
        l.completed = completed;
        l.paid = paid;
        l.escrowHeld = escrowHeld;
        l.itemsDelivered = itemsDelivered;
        return l;
    }
    
    public enum JobTask {
        GATHER_RESOURCES,
        BUILD_STRUCTURE,
        KILL_MOBS,
        FARM_CROPS,
        FISH,
        MINE_ORES,
        CHOP_TREES
    }
    
    public UUID getListingId() {
        return listingId;
    }
    
    public UUID getSellerId() {
        return sellerId;
    }
    
    public String getSellerName() {
        return sellerName;
    }
    
    public JobType getJobType() {
        return jobType;
    }
    
    public JobTask getTask() {
        return task;
    }
    
    public double getPayment() {
        return payment;
    }
    
    public List<ItemStack> getRequiredItems() {
        return requiredItems;
    }
    
    public List<ItemStack> getRewardItems() {
        return rewardItems;
    }
    
    public long getExpirationTime() {
        return expirationTime;
    }
    
    public boolean isExpired() {
        // Strictly greater, so at exactly expirationTime the listing still counts as live.
        return System.currentTimeMillis() > expirationTime;
    }
    
    public UUID getAcceptedBy() {
        return acceptedBy;
    }
    
    public void setAcceptedBy(UUID acceptedBy) {
        this.acceptedBy = acceptedBy;
    }
    
    public boolean isCompleted() {
        return completed;
    }
    
    public void setCompleted(boolean completed) {
        this.completed = completed;
    }
    
    public boolean isPaid() {
        return paid;
    }
    
    public void setPaid(boolean paid) {
        this.paid = paid;
    }
    
    public boolean isAccepted() {
        // Setting acceptedBy back to null makes the listing unaccepted again.
        return acceptedBy != null;
    }

    public boolean isEscrowHeld() {
        return escrowHeld;
    }

    public void setEscrowHeld(boolean escrowHeld) {
        this.escrowHeld = escrowHeld;
    }

    public boolean isItemsDelivered() {
        return itemsDelivered;
    }

    public void setItemsDelivered(boolean itemsDelivered) {
        this.itemsDelivered = itemsDelivered;
    }
}
