/*
 * Plain data holder for one course entry in a school's training hierarchy: ids, sort number,
 * level, parent links, name, item time, learn time and a leaf marker, with getters and setters
 * only. The parent is kept twice, as int pid and as string pids, and this class does nothing to
 * keep the two in step.
 */
package com.seltatix.anxinxueche.xueyuanduan.model;

/**
 * 项目名称：anxinxueche
 * 类名称：CoachSubjectType
 * 类描述：学员所在的课程的相关信息
 */
public class CoachSubjectType {
    /**
     * The int primary key, distinct from the string subjectId below; nothing here relates the two.
     */
    private int id;   // 主键
    private int sn;     // 序列号
    /**
     * Stored as text, so level comparisons or sorting by it are string-based unless callers parse
     * it.
     */
    private String lev; // 课程级别，用于对课程的划分和查询
    private String flag;    // 标志位
    /**
     * A string, unlike the int pid; its format is not parsed here, so callers own how it is split
     * or matched.
     */
    private String pids;    // 父级ID， 用于划分与查询
    private String subjectId;   // 课程的ID,用于课程的条件查询和赋值
    private String name;    // 课程的名称
    /**
     * Kept as a string with no parsing or unit handling in this class.
     */
    private String itemTime;
    private int pid;    // 父级ID，用于查询课程之间的关系
    private int schoolId;   // 驾校ID
    /**
     * An int, while itemTime is a string; the two are stored independently.
     */
    private int learnTime;  // 学习课程耗费的时间
    /**
     * Text rather than a boolean, so callers must compare the string value to decide whether the
     * entry is a last-level one.
     */
    private String leaf; // 是否是最后一个级别

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSn() {
        return sn;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public String getLev() {
        return lev;
    }

    public void setLev(String lev) {
        this.lev = lev;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getPids() {
        return pids;
    }

    public void setPids(String pids) {
        this.pids = pids;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getItemTime() {
        return itemTime;
    }

    public void setItemTime(String itemTime) {
        this.itemTime = itemTime;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(int schoolId) {
        this.schoolId = schoolId;
    }

    public int getLearnTime() {
        return learnTime;
    }

    public void setLearnTime(int learnTime) {
        this.learnTime = learnTime;
    }

    public String getLeaf() {
        return leaf;
    }

    public void setLeaf(String leaf) {
        this.leaf = leaf;
    }
}
