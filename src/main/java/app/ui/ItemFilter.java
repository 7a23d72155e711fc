/*
 * Decides which ElementKey values are allowed. It uses an enabled switch, an allow-all switch and
 * an include list, plus a deprecated exclude list that only matters when includes is null. update
 * chooses the mode, and isActive, isAllowAll and allows answer queries. Each query falls back to
 * exclude-based rules when includes is null, as after the no-arg constructor or after reading data
 * without an includes field. The filter serializes as record type 2511 with tagged fields, and
 * copy and clone give each copy its own lists.
 */
package app.ui;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class ItemFilter extends AbstractRecord2 implements Cloneable {
    private boolean enabled;
    private boolean allowAll=false;
		@Deprecated
    private ArrayList<ElementKey> excludes;
    private ArrayList<ElementKey> includes;

    /**
     * Starts in allow-all mode with an empty include list; enabled is taken as given.
     */
    public ItemFilter(boolean enabled) {
        this.enabled=enabled;
        this.allowAll=true;
        this.includes=new ArrayList<>();
    }

    public void setEnabled(boolean enabled) {
        this.enabled=enabled;
    }

    /**
     * Three modes: allow all, disabled when the list is empty, or allow only the listed elements.
     */
    public void update(List<ElementKey> list,boolean allowAll) {
				// Every call drops the exclude list, so from then on only includes and allowAll
				// decide. For example, update(empty, false) disables the filter, and update([a,
				// b], false) allows only a and b.
				this.allowAll=allowAll;
				this.excludes=null;
				if(allowAll){
						enabled=true;
						includes=new ArrayList<>();
				}else if(list.isEmpty()){
						enabled=false;
						includes=new ArrayList<>();
				}else{
						enabled=true;
						// Copies the list, so later changes to the caller's list do not reach the
						// filter.
						includes=new ArrayList<>(list);
				}
		}

    /**
     * With no include list, only enabled counts. Otherwise the filter is active when enabled and
     * either allowAll is set or at least one key is listed.
     */
    public boolean isActive() {
        if(this.includes==null)
						return enabled;
        return enabled&&(allowAll||(this.includes.size()>0));
    }

    /**
     * Without an include list, allow-all means enabled with no exclude list. With an include list,
     * it means enabled and allowAll.
     */
    public boolean isAllowAll() {
				if(this.includes==null)
						return enabled&&excludes==null;
				return enabled&&allowAll;
		}

    /**
     * When includes is null, an exclude list allows every key it does not contain, regardless of
     * enabled; with no exclude list, the result is enabled. Otherwise allowAll or membership in
     * includes decides, and enabled is not consulted.
     */
    public boolean allows(ElementKey key) {
				if(this.includes==null){
						if(excludes!=null){
								return !(excludes.contains(key));
						}else
								return enabled;
				}
        return this.allowAll||this.includes.contains(key);
    }

    /**
     * super.clone copies the fields, then each non-null list is cloned so the two filters never
     * share a list. The ElementKey objects inside the lists are still shared.
     */
    public ItemFilter copy() {
        try {
            ItemFilter filter=(ItemFilter)super.clone();
            if(excludes==null) filter.excludes=null;
            else filter.excludes=(ArrayList<ElementKey>)excludes.clone();
						if(includes==null) filter.includes=null;
						else filter.includes=(ArrayList<ElementKey>)includes.clone();
            return filter;
        }catch(CloneNotSupportedException e) {
            throw new LinkedRuntimeException();
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Casts without a type check, so a non-ItemFilter argument throws ClassCastException and
        // null throws NullPointerException.
        ItemFilter f=(ItemFilter)obj;
        return this.enabled==f.enabled
         &&this.allowAll==f.allowAll
         &&CommonUtil.equals(this.excludes,f.excludes)
         &&CommonUtil.equals(this.includes,f.includes)
         ;
    }

    @Override
    public int hashCode() {
        // Built from the same four fields that equals compares.
        return new HashCodeBuilder()
         .append(enabled)
         .append(allowAll)
         .append(excludes)
         .append(includes)
         .toHashCode();
    }

    /**
     * Fixed tags that identify each field in the data read and written below.
     */
    protected static final int enabledTag=-1609594047;/* enabled */
    protected static final int allowAllTag=1006911723;/* allowAll */
		@Deprecated
    protected static final int excludesTag=901853107;/* excludes */
    protected static final int includesTag=-703800777;/* includes */

    @Override
    public short getType() {
        return 2511;
    }

    /*-[ Constructors ]-----------------------------------------------------*/

    public ItemFilter() {
    }

    /*-[ Subrecords ]-------------------------------------------------------*/

    @Override
    public int readFieldCount(ByteBuffer buffer) {
        int start=super.readFieldCount(buffer);
        byte tagCount=buffer.get();
        for(int i=0; i<tagCount; i++) {
            int fieldEnd=BufferCodec.readUnsignedShort(buffer);
            int tag=buffer.getInt();
            int position=buffer.position();
            switch (tag) {
            case enabledTag:
                enabled=BufferCodec.readBoolean(buffer);
            break;
            case allowAllTag:
                allowAll=BufferCodec.readBoolean(buffer);
            break;

						case includesTag:
                // The list length comes first as a packed int, followed by that many keys read
                // through ElementKey.readKey.
                int sz=BufferCodec.readPackedInt(buffer);
                includes=new ArrayList<>(sz);
                for(int j=0; j<sz; j++) {
                    ElementKey value=ElementKey.readKey(buffer);
                    includes.add(value);
                }
                break;
            case excludesTag:
                int sz2=BufferCodec.readPackedInt(buffer);
                excludes=new ArrayList<>(sz2);
                for(int j=0; j<sz2; j++) {
                    ElementKey value=ElementKey.readKey(buffer);
                    excludes.add(value);
                }
                break;
            default:
                addExtra(buffer,fieldEnd,tag,start);
            break;
            }
            readExtra(buffer,position,fieldEnd,tag);
        }
        return start+1;
    }

    @Override
    public int writeFieldCount(ByteBuffer buffer) {
        int start=super.writeFieldCount(buffer);
        byte tagCount=0;
        int position=reserveByte(buffer);
        int record;

        // allowAll and enabled are always written. A list is written only when non-null, so a null
        // list produces no field, and reading into a new ItemFilter leaves that list null.
        tagCount++;
        record=reserveLength(buffer,allowAllTag);
        BufferCodec.putBoolean(allowAll, buffer);
        patchLength(buffer,record);

        tagCount++;
        record=reserveLength(buffer,enabledTag);
        BufferCodec.putBoolean(enabled, buffer);
        patchLength(buffer,record);

        if(includes!=null) {
            tagCount++;
            record=reserveLength(buffer,includesTag);
            int sz=includes.size();
            BufferCodec.putPackedInt(sz,buffer);
            for(ElementKey e : includes) {
                e.toBytes(buffer);
                // sz counts down once per written key, and the assert checks that exactly the
                // announced number of keys was written.
                sz--;
            }
            assert sz==0;
            patchLength(buffer,record);
        }
        if(excludes!=null) {
            tagCount++;
            record=reserveLength(buffer,excludesTag);
            int sz=excludes.size();
            BufferCodec.putPackedInt(sz,buffer);
            for(ElementKey e : excludes) {
                e.toBytes(buffer);
                sz--;
            }
            assert sz==0;
            patchLength(buffer,record);
        }

        writeCountedExtras(buffer,tagCount,position,start);
        return start+1;
    }

    /**
     * Delegates to copy, so a clone also gets its own lists.
     */
    @Override
    public Object clone() {
        return copy();
    }
}
