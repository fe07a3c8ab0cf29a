-- Schema of the meeting minutes system for PostgreSQL; stubs/pg-start.sh loads it and may load
-- it again: what is there stays. Clients read rows by position, so column order matters.

create table if not exists users (
    user_name varchar(30) primary key,
    password varchar(30) not null
);

-- columns in the order of Client.M_MID ... M_OWNER; start and end as the client sends them
create table if not exists meeting (
    meeting_id serial primary key,
    name varchar(60) not null,
    location varchar(60) not null default '',
    start_time varchar(20) not null default '',
    end_time varchar(20) not null default '',
    description text not null default '',
    owner varchar(30) not null default ''
);

-- columns in the order of Client.C_CID ... C_ANNOTATION
create table if not exists contribution (
    contribution_id serial primary key,
    meeting_id integer not null references meeting,
    user_name varchar(30) not null,
    parent integer not null references contribution,
    contribution_name varchar(60) not null,
    created timestamp(0) not null default localtimestamp,
    start_time varchar(40) not null,
    annotation text not null
);

-- columns in the order Reference.newReference inserts them
create table if not exists reference (
    refers_to integer not null references contribution,
    is_referred_by integer not null references contribution
);

-- columns in the order of Client.PA_PID ... PA_EXT; path is the stored file's name
create table if not exists contribution_part (
    part_id serial primary key,
    contribution_id integer not null references contribution,
    content_type varchar(40) not null,
    content_subtype varchar(40) not null,
    path varchar(100) not null,
    part_time varchar(40) not null,
    file_name varchar(100) not null,
    file_ext varchar(20) not null
);

-- the mime types a part can have, shown as "type/subtype"
create table if not exists tool (
    tool_id integer primary key,
    mime_type varchar(60) not null
);

-- meeting 1 and contribution 1 stand for "none": the blank first meeting and "no parent"
insert into meeting (meeting_id, name) values (1, 'none') on conflict do nothing;
insert into contribution (contribution_id, meeting_id, user_name, parent, contribution_name, start_time, annotation)
    values (1, 1, '', 1, 'none', '', '') on conflict do nothing;
select setval('meeting_meeting_id_seq', (select max(meeting_id) from meeting));
select setval('contribution_contribution_id_seq', (select max(contribution_id) from contribution));

insert into tool values
    (1, 'none/none'),
    (2, 'text/plain'),
    (3, 'text/html'),
    (4, 'image/gif'),
    (5, 'image/jpeg'),
    (6, 'application/pdf'),
    (7, 'application/octet-stream')
    on conflict do nothing;
