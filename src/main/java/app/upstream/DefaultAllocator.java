/*
 * Pools fixed-size Allocation slices: allocate pops a free slice or makes a new one, release and
 * releaseAll push slices back, and trim drops free slices beyond what targetBufferSize needs.
 * Slices made up front share one initialData array, and trim keeps them. Every method that reads
 * or changes the counts or the stack is synchronized.
 */
package app.upstream;

import androidx.media3.common.util.a_2;
import androidx.media3.common.util.c1_2;

import java.util.Arrays;

public final class DefaultAllocator implements Allocator {
    private int allocatedCount;
    /**
     * Free slices live in availableAllocations[0] to [availableCount - 1], used as a stack whose
     * top is the highest index.
     */
    private int availableCount;
    private Allocation[] availableAllocations;
    private final int individualAllocationSize;
    private final byte[] initialData;
    private final boolean trimOnReset;
    private int targetBufferSize;

    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize) {
        this(trimOnReset, individualAllocationSize, 0);
    }

    public DefaultAllocator(boolean trimOnReset, int individualAllocationSize, int initialAllocationCount) {
        a_2.a(individualAllocationSize > 0);
        a_2.a(initialAllocationCount >= 0);
        this.trimOnReset = trimOnReset;
        this.individualAllocationSize = individualAllocationSize;
        this.availableCount = initialAllocationCount;
        // The extra 100 slots leave room for slices created later before the array has to grow.
        this.availableAllocations = new Allocation[initialAllocationCount + 100];
        if (initialAllocationCount > 0) {
            this.initialData = new byte[initialAllocationCount * individualAllocationSize];
            for (int i = 0; i < initialAllocationCount; i++) {
                // Each preset slice views its own stretch of the shared array; with a size of
                // 1024, slice 2 starts at offset 2048.
                this.availableAllocations[i] = new Allocation(this.initialData, i * individualAllocationSize);
            }
        } else {
            this.initialData = null;
        }
    }

    @Override
    public synchronized Allocation allocate() {
        Allocation allocation;
        this.allocatedCount++;
        int count = this.availableCount;
        if (count > 0) {
            Allocation[] allocations = this.availableAllocations;
            int newCount = count - 1;
            this.availableCount = newCount;
            allocation = (Allocation) a_2.f(allocations[newCount]);
            // Clearing the slot drops the stack's reference, so a slice held only by its user is
            // not kept alive here.
            this.availableAllocations[this.availableCount] = null;
        } else {
            // Reached only with no free slices, so allocatedCount now equals all slices in
            // existence; keeping capacity at least that large lets every release fit, and with
            // length 100 the 101st slice doubles the array to 200.
            allocation = new Allocation(new byte[this.individualAllocationSize], 0);
            int allocated = this.allocatedCount;
            Allocation[] allocations = this.availableAllocations;
            if (allocated > allocations.length) {
                this.availableAllocations = Arrays.copyOf(allocations, allocations.length * 2);
            }
        }
        return allocation;
    }

    @Override
    public synchronized void trim() {
        // Subtracts the slices in use from c1_2.n of the target size and slice size; a negative
        // result is clamped to zero.
        int neededCount = c1_2.n(this.targetBufferSize, this.individualAllocationSize) - this.allocatedCount;
        int targetAvailableCount = Math.max(0, neededCount);
        int currentAvailableCount = this.availableCount;
        if (targetAvailableCount >= currentAvailableCount) {
            return;
        }
        if (this.initialData != null) {
            // Move allocations backed by the initial data to the front so they are kept.
            int highIndex = currentAvailableCount - 1;
            int lowIndex = 0;
            // Two-index partition: for free slices [A preset, B, C preset], A stays, B and C swap,
            // and lowIndex ends at 2, the number of preset slices.
            while (lowIndex <= highIndex) {
                Allocation lowAllocation = (Allocation) a_2.f(this.availableAllocations[lowIndex]);
                if (lowAllocation.data == this.initialData) {
                    lowIndex++;
                } else {
                    Allocation highAllocation = (Allocation) a_2.f(this.availableAllocations[highIndex]);
                    if (highAllocation.data != this.initialData) {
                        highIndex--;
                    } else {
                        Allocation[] allocations = this.availableAllocations;
                        allocations[lowIndex] = highAllocation;
                        allocations[highIndex] = lowAllocation;
                        highIndex--;
                        lowIndex++;
                    }
                }
            }
            // Preset slices are never dropped, because initialData still holds their memory and
            // dropping them would free nothing.
            targetAvailableCount = Math.max(targetAvailableCount, lowIndex);
            if (targetAvailableCount >= this.availableCount) {
                return;
            }
        }
        Arrays.fill(this.availableAllocations, targetAvailableCount, this.availableCount, null);
        this.availableCount = targetAvailableCount;
    }

    @Override
    public int getIndividualAllocationLength() {
        return this.individualAllocationSize;
    }

    /**
     * Requires each node's slice to come from allocate and be returned once; each push then fits
     * in the array.
     */
    @Override
    public synchronized void releaseAll(AllocationNode allocationNode) {
        while (allocationNode != null) {
            Allocation[] allocations = this.availableAllocations;
            int index = this.availableCount;
            this.availableCount = index + 1;
            allocations[index] = allocationNode.getAllocation();
            this.allocatedCount--;
            allocationNode = allocationNode.next();
        }
        notifyAll();
    }

    @Override
    public synchronized void release(Allocation allocation) {
        Allocation[] allocations = this.availableAllocations;
        int index = this.availableCount;
        this.availableCount = index + 1;
        allocations[index] = allocation;
        this.allocatedCount--;
        notifyAll();
    }

    public synchronized int getTotalBytesAllocated() {
        return this.allocatedCount * this.individualAllocationSize;
    }

    public synchronized void reset() {
        // With trimOnReset false, reset leaves both the target and the pool unchanged.
        if (this.trimOnReset) {
            setTargetBufferSize(0);
        }
    }

    public synchronized void setTargetBufferSize(int targetBufferSize) {
        // Only a lower target trims; raising it allocates nothing, and setting 0 when it is
        // already 0 does nothing.
        boolean shouldTrim = targetBufferSize < this.targetBufferSize;
        this.targetBufferSize = targetBufferSize;
        if (shouldTrim) {
            trim();
        }
    }
}
